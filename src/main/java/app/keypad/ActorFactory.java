/*
 * Static helpers build scene2d labels, images and container-wrapped labels. Each helper sets the
 * actor's position, size, centred origin, scale, visibility and touchability, adds the actor to
 * the given group and returns it. Images take their textures from an AssetManager that must
 * already hold them, going through loadLinearTexture so that each fetch also sets linear
 * filtering. loadFont instead reads a font file directly. Every builder sets the origin after the
 * size, so scaling and rotation pivot on the actor's centre.
 */
package app.keypad;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.AssetManager;

public class ActorFactory {
	
	/**
	 * The single side value is used for both width and height, and wrapping is left at the label's
	 * default.
	 */
	public static Label addSquareLabel(Group group, String string, BitmapFont font, Color color, float positionX, float positionY, float side, int align, boolean vis, Touchable touch) {
		LabelStyle ls = new LabelStyle(font, color);
		Label label = new Label(string, ls);
		label.setPosition(positionX, positionY);
		label.setSize(side, side);
		// The origin reads the width and height just set, so a side of 80 puts the pivot at (40,
		// 40).
		label.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
		label.setVisible(vis);
		label.setTouchable(touch);
		label.setAlignment(align);
		group.addActor(label);
		return label;
	}
	
	public static Texture loadLinearTexture(String name, AssetManager mgr) {
		// The manager must have loaded the texture already; it is then given linear filtering.
		Texture tex = mgr.get(name, Texture.class);
		// The filter is set on the texture object the manager returns, so it holds for every actor
		// that uses that asset.
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return tex;
	}
	
	/**
	 * The font is read from an internal file and is not tracked by any AssetManager, so each call
	 * makes a new font object that the caller owns.
	 */
	public static BitmapFont loadFont(String name, float scale) {
		BitmapFont font = new BitmapFont(Gdx.files.internal(name));
		// Scaling the font data changes the glyph size for every label that shares this font; a
		// scale of 0.5 draws glyphs at half size.
		font.getData().setScale(scale, scale);
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return font;
	}

	
	/**
	 * Width and height set the unscaled box, and scaleX and scaleY then stretch it about its
	 * centre, so a size of 100 by 50 with scaleX 0.5 draws 50 wide on the same centre.
	 */
	public static Image addScaledImage(Group group, String name, float positionX, float positionY, float sizeWidth, float sizeHeight, 
			
			
			float scaleX,  float scaleY, boolean vis, Touchable touch, AssetManager mgr) {
		Texture texture = loadLinearTexture(name, mgr);
		Image image = new Image(texture);
		image.setPosition(positionX, positionY);
		image.setSize(sizeWidth, sizeHeight);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setScale(scaleX, scaleY);
		image.setVisible(vis);
		image.setTouchable(touch);
		group.addActor(image);
		return image;
	}

	/**
	 * The extra string actorName becomes the actor name, so it can be found later by name in the group.
	 */
	public static Image addNamedScaledImage(Group group, String name, float positionX, float positionY, float sizeWidth, float sizeHeight, 
			float scale,  boolean vis, Touchable touch, String actorName, AssetManager mgr) {
		Texture texture = loadLinearTexture(name, mgr);
		Image image = new Image(texture);
		image.setPosition(positionX, positionY);
		image.setSize(sizeWidth, sizeHeight);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setScale(scale, scale);
		image.setVisible(vis);
		image.setTouchable(touch);
		image.setName(actorName);
		group.addActor(image);
		return image;
	}
	/**
	 * Same as addScaledImage, but with one scale for both axes and no actor name.
	 */
	public static Image addImage(Group group, String name, float positionX, float positionY, float sizeWidth, float sizeHeight, 
			float scale, boolean vis, Touchable touch, AssetManager mgr) {
		Texture texture = loadLinearTexture(name, mgr);
		Image image = new Image(texture);
		image.setPosition(positionX, positionY);
		image.setSize(sizeWidth, sizeHeight);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setScale(scale, scale);
		image.setVisible(vis);
		image.setTouchable(touch);
		group.addActor(image);
		return image;
	}
	
	/**
	 * The texture path is the string parameter and the actor name comes last, after the manager,
	 * which is a different order from addNamedScaledImage.
	 */
	public static Image addNamedImage(Group group, String string, float positionX, float positionY, float sizeWidth, float sizeHeight, 
			float scale, boolean vis, Touchable touch, AssetManager mgr, String name) {
		Texture texture = loadLinearTexture(string, mgr);
		Image image = new Image(texture);
		image.setPosition(positionX, positionY);
		image.setSize(sizeWidth, sizeHeight);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setScale(scale, scale);
		image.setVisible(vis);
		image.setTouchable(touch);
		image.setName(name);
		group.addActor(image);
		return image;
	}
	public static Image addTintedNamedImage(Group group, String string, Color tint, float positionX, float positionY, float sizeWidth, 
			float sizeHeight, 
			float scale, boolean vis, Touchable touch, String name, AssetManager mgr) {
		Texture texture = loadLinearTexture(string, mgr);
		Image image = new Image(texture);
		image.setPosition(positionX, positionY);
		image.setSize(sizeWidth, sizeHeight);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setScale(scale, scale);
		image.setVisible(vis);
		image.setTouchable(touch);
		// The actor colour multiplies the texture colours when drawn, so a white texture shows as
		// the tint.
		image.setColor(tint);
		image.setName(name);
		group.addActor(image);
		return image;
	}

	/**
	 * Width and height are set separately; with wrap true, the text breaks at the label width.
	 */
	public static Label addLabel(Group group, String string, BitmapFont font, Color color, float positionX, float positionY, 
			float sizeWidth, float sizeHeight, boolean vis, Touchable touch, boolean wrap, int align) {
		LabelStyle ls = new LabelStyle(font, color);
		Label label = new Label(string, ls);
		label.setPosition(positionX, positionY);
		label.setSize(sizeWidth, sizeHeight);
		label.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
		label.setVisible(vis);
		label.setTouchable(touch);
		label.setWrap(wrap);
		label.setAlignment(align);
		group.addActor(label);
		return label;
	}
	
	
	public static Label addWrappedSquareLabel(Group group, String string, BitmapFont font, Color color, float positionX, float positionY, float side, boolean vis, Touchable touch, boolean wrapped, int align) {
		LabelStyle ls = new LabelStyle(font, color);
		Label label = new Label(string, ls);
		label.setPosition(positionX, positionY);
		label.setSize(side, side);
		label.setOrigin(label.getWidth()  / 2, label.getHeight() / 2);
		label.setVisible(vis);
		label.setTouchable(touch);
		label.setWrap(wrapped);
		label.setAlignment(align);
		group.addActor(label);
		return label;
	}
	
/**
 * The label sits in a Container so it can be scaled and rotated as a unit. Position, size,
 * visibility and touchability go on the container, while wrap, alignment and the name go on the
 * inner label.
 */
public static Container<Label> addContainedLabel(Group group, String string, BitmapFont font, Color color, float positionX, float positionY, float side, boolean vis, Touchable touch, boolean wrapped, int align, String name) {
		LabelStyle ls = new LabelStyle(font, color);
		Label label = new Label(string, ls);		
		
		Container<Label> container = new Container<Label>(label);
		
		// Without transform enabled, the container's scale and rotation are not applied when its
		// child is drawn.
		container.setTransform(true);
		
		container.setPosition(positionX, positionY);
		container.setSize(side, side);
		container.setOrigin(container.getWidth()  / 2, container.getHeight() / 2);
		container.setVisible(vis);
		container.setTouchable(touch);
		
		label.setWrap(wrapped);
		label.setAlignment(align);
		label.setName(name);
		group.addActor(container);
		return container;
	}
	

}
