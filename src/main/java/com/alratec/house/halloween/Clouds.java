/*
 * Moves one cloud bitmap from left to right across the background at a random speed. Once the
 * cloud is more than 50 pixels past Renderer.bgrwidth, Randomize respawns it one bitmap width off
 * the left edge, at a random height in the top quarter of the screen. SetSpeed scales the step
 * that each draw takes.
 */
package com.alratec.house.halloween;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.Random;

public class Clouds 
{
	Bitmap sourceBitmap;
	private Matrix matrix;
	float xPos=150;
	float yPos=0;
	float xSpeed=0;
	float ySpeed=1;
	public boolean IsActive=true;
	public float globalSpeed = 2;
	public Renderer renderer;
	float rotationSpeed = 1f;
	private double mWidth=400, mHeight=800;
	Bitmap drawObject;
	Random mRandom;
	public float scale;
	public Clouds(Renderer renderer, Bitmap bitmap)
	{
		sourceBitmap = bitmap;
		
		matrix = new Matrix();
		
		mWidth = Renderer.WIDTH;
		mHeight=Renderer.HEIGHT;
		
		mRandom = new Random();
		
		Randomize();
		this.renderer = renderer;
		
	}
	public void Randomize() // used for spawning movment etc... 
	{
		scale = 1f;
		
		ySpeed = 0f * scale;
		
		// Gives 0.25 to 0.5 pixels for each unit of globalSpeed, so with the default globalSpeed
		// of 2 the cloud moves 0.5 to 1 pixel per draw.
		xSpeed= (float) ((Math.random()*0.25 + 0.25) *scale) ;
		drawObject = Bitmap.createScaledBitmap(sourceBitmap,(int)(sourceBitmap.getWidth()*scale),(int)(sourceBitmap.getHeight()*scale), true );
		
		xPos=-drawObject.getWidth();
		yPos=  mRandom.nextInt((int) (mHeight/4));
		
		
	}
	public void SetSpeed(float speed)
	{
		// For example, a speed of 2 gives 2 * 1.5 + 1 = 4.
		globalSpeed =  (float) (speed * 1.5 + 1);
	}
	
	void draw(Canvas canvas, float translatePixel) 
	{
		
		canvas.save();
		
		yPos+=ySpeed*globalSpeed;
		xPos+=xSpeed*globalSpeed;
		
		if(xPos > 50 + Renderer.bgrwidth )
		{
			Randomize();
		}
		
		
				
		matrix.reset();
		matrix.preTranslate(xPos + translatePixel , yPos);
		canvas.drawBitmap(drawObject, matrix,null);
		canvas.restore();
		
		
	}
	
	
}
