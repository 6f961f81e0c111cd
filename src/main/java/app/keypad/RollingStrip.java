package app.keypad;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.Texture;

/**
 * The strip's drawing stays anchored at startX and startY; moving the actor only changes how much
 * of it is shown.
 */
public class RollingStrip extends Actor {
	
	/** Draws a texture from its start position, cut to the share of the region width
	 * that the strip has moved past its start.
	 */
	public RollingStrip(Group group, Texture texture, float current_x, float y, float region_width, float region_height) {
		
		this.texture = texture;
		this.currentX = current_x;
		this.initialY = y;
		this.regionWidth = region_width;
		this.regionHeight = region_height;
		this.startX = currentX;
		this.startY = initialY;
				
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		group.addActor(this);
		setScale(1);
		setRotation(0);
		setSize(region_width, region_height);
		setOrigin(getWidth() / 2, getHeight() / 2);
		sourceWidth = 0;
		sourceHeight = texture.getHeight();
		
		drawWidth = 0;
		drawHeight = region_height;
		updateFrame();
		this.setPosition(this.currentX, this.initialY);
		this.setSize(region_width, region_height);
	}
	
	float progress;
	
	public float currentX;
	
	public float initialY;
	
	public float startX;
	public float startY;
	 
	public float regionWidth;// the extent on the map of the strip
	public float regionHeight;
	public float drawWidth;
	public float drawHeight;//the extent on the map of the image
	
	
	int offsetX;//source offsets for drawing
	int offsetY;
	
	
	public float currentRotation;
	public float currentScaleX;
	public float currentScaleY;
	
	
	Texture texture;
	int sourceWidth;
	int sourceHeight;
	
	/**
	 * Progress is the share of regionWidth moved past startX, capped at 1: moving 30 of a 120
	 * width gives 0.25, so a quarter of the width is drawn.
	 */
	private void updateFrame() {
		// A regionWidth of 0 makes this division infinite or NaN.
		progress = (currentX - startX) / regionWidth;
		if (progress >= 1) {
			sourceWidth = texture.getWidth();
			progress = 1;
		} else {
			// A position left of startX gives a negative progress, and so a negative width and
			// source width.
			sourceWidth = (int) (texture.getWidth() * progress);
		}
		drawWidth = progress * regionWidth ;
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		currentRotation = this.getRotation();
		currentScaleX = this.getScaleX();
		currentScaleY= this.getScaleY();
		updateFrame();
		
	}
	
	/**
	 * x is an offset from the start position, not an absolute coordinate; the y argument moves the
	 * actor but not the drawn image.
	 */
	public void moveTo(float x, float y) {
		currentX = startX + x;
		this.setPosition(currentX, y);
	}
	
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		// The pivot is the region centre, and the source rectangle is sourceWidth texels wide,
		// matching the drawn width.
		batch.draw(texture, startX, startY, regionWidth / 2, regionHeight / 2, 
			 drawWidth,  drawHeight, 
				 currentScaleX,  currentScaleY, currentRotation, 
				 offsetX,  offsetY, 
		sourceWidth, sourceHeight, false, false);
	}
	

}
