package app.keypad;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

import app.beltaria.MainGame;

import com.badlogic.gdx.graphics.Texture;

/**
 * A keyboard key: an Image placed at a row and column of the keyboard, with a label that moves along with it.
 */
public class KeyImage extends Image {
	public KeyCode key;

	public int colorIndex = -1;
	public float baseHeight, baseWidth;
	
	public boolean inactive;
	public float startX;
	public float startY;
	public int column;
	public int row;
	public float initialX;
	public float initialY;
	public Group parentGroup;
	public float baseScale;
	public Color color;
	public Color baseColor;
	public Container labelBox;

	/**
	 * Writes the key's value into keyboard[keyRow][keyColumn], so the array must be at least that
	 * large.
	 */
	public KeyImage(Group parent, Texture texture, BitmapFont font, String code, Color keyColor, int keyRow, int keyColumn, int[][] keyboard, float keyX, float keyY, float keyWidth, float keyHeight,
			float scale, boolean vis) {
		super(texture);

		parentGroup = parent;
		row = keyRow;
		column = keyColumn;
		
		initialX = keyX;
		initialY = keyY;
		startX = initialX;
		startY = initialY;
		baseWidth = keyWidth;
		baseHeight = keyHeight;
		
		setPosition(startX, startY);
		setSize(baseWidth, baseHeight);
		setOrigin(getWidth() / 2, getHeight() / 2);
		setScale(scale, scale);
		baseScale = 1;
		color = keyColor;
		setVisible(vis);
		parent.addActor(this);
		key = new KeyCode(code);
		//Disabled keys can't be pushed
		setTouchable(key.enabled ? Touchable.enabled : Touchable.disabled);
		
		if (!key.enabled) {
			inactive = true;
		}
		// Value -1 comes only from code "100", which is also disabled, so the colour is replaced
		// by LIGHT_GRAY below.
		if (key.value == -1) {
			//Spacer key: not touchable, shown grey
			setTouchable(Touchable.disabled);
			color = Color.GRAY;
		}
		// colorIndex starts at -1 in its declaration and is reset to 0 for every constructed
		// key.
		colorIndex = 0;
		keyboard[keyRow][keyColumn] = key.value;
		if (!key.enabled) color = Color.LIGHT_GRAY;
		setColor(color);
		baseColor = color;
		// Enabled keys are drawn at 0.8 and baseScale records it; other keys keep the scale passed
		// in and baseScale 1.
		if (key.enabled)
		{
			setScale(0.8f); 
			baseScale = 0.8f;
		}
		

		// The label colour is keyColor, not the greyed colour chosen for disabled or spacer keys.
		LabelStyle ls = new LabelStyle(MainGame.bodyFont, keyColor);
		Label label = new Label(key.symbol, ls);
		labelBox = new Container<Label>(label); //Keys move, and the label must go with them. This is a trick keep
		//the label attached to each key so they move around as a unit.
		labelBox.setTransform(true);
		labelBox.setPosition(getX(), getY());
		labelBox.setSize(getWidth(), getHeight());
		labelBox.setOrigin(labelBox.getWidth() / 2, labelBox.getHeight() / 2);
		labelBox.setVisible(vis);
		labelBox.setTouchable(Touchable.disabled);
		
		parent.addActor(labelBox);

	}

	@Override
	public void act(float delta) {
		super.act(delta);
		//This is the trick to keep the label along with the key as a unit. 
		if (this.labelBox != null) {
			// Labels follow only keys with value 0 or more; the "000" and "100" codes (-2, -1)
			// leave the label box where the constructor put it.
			if (key.value >= 0)
			{
				this.labelBox.setVisible(isVisible());
				this.labelBox.setPosition(getX(), getY() - (key.value == 103 ? -(getHeight() * 0.4f) : -(getHeight() * 0.5f ))); //same x, label raised by part of the key's height (less for "*")
				this.labelBox.setOrigin(getOriginX(), getOriginY());
				this.labelBox.setScale(getScaleX(), getScaleY());
				this.labelBox.setRotation(getRotation());
			}
		}
	}
	
	/**
	 * Adding both actors again moves them to the top of the parent's draw order, key first and
	 * label over it.
	 */
	public void reattach() {
		parentGroup.addActor(this);
		parentGroup.addActor(this.labelBox);
	}
	
	@Override
	public boolean remove() {
		// The label box lives in the parent group, not inside the key, so it would stay on screen
		// unless removed here.
		this.labelBox.remove();  //Remove the label box along with the object.
				
		return super.remove();
	}

	@Override
	public String toString() {
		return ""+row + column + "->" + key.symbol;
	}
}
