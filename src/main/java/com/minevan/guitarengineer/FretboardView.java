/*
 * Draws a six-string fretboard and marks fingerings for the notes in MainActivity.noteCells,
 * reading that list, the tunings and the fret count from MainActivity static fields on every draw.
 * The constructor scales stroke and text sizes by screen density, and onMeasure stores the offered
 * size in width and height, from which onDraw computes every coordinate. onDraw draws the frame,
 * frets, inlays, strings and tuning labels. It then walks the note cells twice with
 * FretboardModel: the first pass marks each note's fingering in green, and the second recomputes
 * the path and marks the playing cell in red. In both passes each fingering is chosen relative to
 * the previous note, so their order matters.
 */
package com.minevan.guitarengineer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;

public class FretboardView extends View {
	Paint notePaint = new Paint();
	/**
	 * Defaults until onMeasure replaces width and height with the sizes from its measure specs.
	 */
	int height = 400;
	int width = 5000;
	int leftMargin = 60;
	int margin = 24;
	int strokeWidth = 1;
	int textSize = 10;
	
	float density = 1.0f;
	int screenWidth = 1080;
    int screenHeight = 1080;
	
	int maxWidth = 5000;
	int maxFret = 50;
	
	/**
	 * Six hex RGB digits; onDraw prefixes "#FF" to form an opaque #AARRGGBB string for
	 * Color.parseColor.
	 */
	String noteColor = "008800";
	String highlightColor = "00CC00";
	
	int lastIndex = 0;
	FretboardModel model = new FretboardModel();
	
	/**
	 * Kept in unscaled units: the constructor multiplies it by density for textSize and margin,
	 * while onDraw adds it unscaled to each tuning label's baseline.
	 */
	float textOffset = 7;
	/**
	 * Scaled by density in the constructor: with density 2.0, strokeWidth becomes (int)(8.5) = 8.
	 */
	float strokeBase = 4;
	
	
	/**
	 * Index into positions for the first placed note's fingering; onDraw resets it to 0 whenever
	 * it is out of range.
	 */
	int position = 0;
	/**
	 * Replaced for every note in both passes of onDraw, so after a draw it holds the list for the
	 * last note handled.
	 */
	ArrayList<int[]> positions = new ArrayList<int[]>();
	/**
	 * Set once per draw, from the first note of the first pass whose MIDI number is above 1.
	 */
	ArrayList<int[]> firstFingerings = new ArrayList<int[]>();
	
	int fretCount = 24;
	
	public FretboardView(Context context) {
		super(context);
		// If anything here throws, the remaining fields keep their declared defaults, such as
		// density 1.0 and text size 10.
		try {
							
			this.setBackgroundColor(Color.WHITE);			
			
			density  = getContext().getResources().getDisplayMetrics().density;
			screenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels; 
	        
		    // Adding 0.5 before the int cast rounds to nearest: density 2.75 gives 4*2.75+0.5 =
		    // 11.5, so 11.
		    strokeWidth = (int)(strokeBase*density+0.5f);
			textSize = (int) (textOffset * density+0.5f);
			leftMargin = 0;
			maxFret = MainActivity.fretsNumber;
			
			margin = (int) (textOffset*density+0.5f);
			fretCount = MainActivity.fretsNumber;
			
		} catch (Exception ex) {
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		try {
			// Read again on each draw, so a changed MainActivity.fretsNumber shows up at the next
			// redraw.
			fretCount = MainActivity.fretsNumber;
			
			// Reset the index when it is negative, past the end, or the list is empty, so
			// get(position) stays in range.
			if (position>(positions.size()-1) || (position < 0) || positions.size()==0) {position = 0;}
			
			//draw frame
			Paint paint = new Paint();
			paint.setColor(Color.parseColor("#FF999999"));
			paint.setStrokeWidth(strokeWidth/2);
			// Only the top, right and bottom edges are drawn; the left side is where the tuning
			// labels sit.
			canvas.drawLine(0, 0, width, 0, paint);
			canvas.drawLine(width, 0, width, height, paint);
			canvas.drawLine(0, height, width, height, paint);
			
			// Column 0 holds the tuning labels and column 1 the open string, so fret n is centred
			// at (1+n)*fretWidth+fretWidth/2. Example: width 1040 with 24 frets gives 40, and fret
			// 3 sits at 180. A width below fretCount+2 still gives 1, so the fret loop below advances.
			int fretWidth = Math.max(1, width/(fretCount+2));
			
			//draw zero fret
			Paint paint0 = new Paint();		
			paint0.setColor(Color.parseColor("#FFCCCCCC"));
			paint0.setStrokeWidth(strokeWidth/2+2);
			
			// Shades column 1, the open-string column, between the first two fret lines.
			canvas.drawRect(fretWidth, 0, 2*fretWidth, height, paint0);
			
			
			paint.setStrokeWidth(2);
			// One line at each multiple of fretWidth up to width, including x = fretWidth, which
			// closes off the label column.
			for (int i=fretWidth; i<=width;i=i+fretWidth){			
				canvas.drawLine(i, 0, i, height, paint);
			}	
			
			//draw position marks
			Paint paint1 = new Paint();		
			paint1.setColor(Color.parseColor("#FF888888"));
			paint1.setStrokeWidth(strokeWidth);
			
			// Single inlays sit at half the height, between the third and fourth strings from the
			// top; the double dots at 12 and 24 use 4/12 and 8/12 of the height, between strings
			// two and three and between four and five.
			canvas.drawCircle(4*fretWidth+fretWidth/2, height/2, height/24, paint1);//3rd
			canvas.drawCircle(6*fretWidth+fretWidth/2, height/2, height/24, paint1);//5th
			canvas.drawCircle(8*fretWidth+fretWidth/2, height/2, height/24, paint1);//7th
			canvas.drawCircle(10*fretWidth+fretWidth/2, height/2, height/24, paint1);//9th
			
			
			canvas.drawCircle(13*fretWidth+fretWidth/2, height*4/12, height/24, paint1);//12th first
			canvas.drawCircle(13*fretWidth+fretWidth/2, height*8/12, height/24, paint1);//12th second
			// Inlays from fret 3 to 12 are always drawn; the higher ones only when the board has
			// that many frets.
			if (fretCount>=15)
			canvas.drawCircle(16*fretWidth+fretWidth/2, height/2, height/24, paint1);//15th
			if (fretCount>=17)
			canvas.drawCircle(18*fretWidth+fretWidth/2, height/2, height/24, paint1);//17th
			if (fretCount>=19)
			canvas.drawCircle(20*fretWidth+fretWidth/2, height/2, height/24, paint1);//19th					
			if (fretCount>=21)
			canvas.drawCircle(22*fretWidth+fretWidth/2, height/2, height/24, paint1);//21th
			if (fretCount>=24)
			canvas.drawCircle(25*fretWidth+fretWidth/2, height*4/12, height/24, paint1);//24th  first
			if (fretCount>=24)
			canvas.drawCircle(25*fretWidth+fretWidth/2, height*8/12, height/24, paint1);//24th second			
			
			
			//draw strings
		    paint.setColor(Color.parseColor("#FF555555"));
		    paint.setStrokeWidth(strokeWidth/2);		    
		    
		    Paint paint2 = new Paint();		    
		    paint2.setStrokeWidth(4);
		    paint2.setColor(Color.parseColor("#FF222222"));
		    paint2.setTextSize(textSize);
		    paint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		    
		    for (int i=0;i<6;i=i+1){
		    	// Each lower string is one pixel thicker than the one above it, so index 5 gets
		    	// strokeWidth/2+5.
		    	paint.setStrokeWidth(strokeWidth/2+i);
		    	// String i is centred in its sixth of the height at height/12 + i*height/6: with
		    	// height 600 the strings lie at 50, 150, up to 550. The fingering circles use the
		    	// same formula with the string index from the fingering.
		    	canvas.drawLine(fretWidth, (height/12)+(i*height/6), width, (height/12)+(i*height/6), paint);
		    	
		    	String tuning = "";
		    	if (i==0){ tuning = MainActivity.string1Note; }
		    	else if (i==1){tuning = MainActivity.string2Note;	}
		    	else if (i==2){tuning = MainActivity.string3Note;	}
		    	else if (i==3){tuning = MainActivity.string4Note;	}
		    	else if (i==4){tuning = MainActivity.string5Note;	}
		    	else if (i==5){tuning = MainActivity.string6Note;	}
		    	else {tuning = "E2";}
		    	canvas.drawText(tuning, 0, (height/12)+(i*height/6)+textOffset, paint2);
		    }

		    
		    notePaint.setStrokeWidth(strokeWidth);
		    // Same prefixing as for highlightColor below: "#FF" plus six hex digits gives an
		    // opaque colour.
		    notePaint.setColor(Color.parseColor("#FF"+noteColor));		    
		    notePaint.setTextSize(textSize);
		    
		    Paint paintHighlight = new Paint();
		    paintHighlight.setStrokeWidth(strokeWidth);
		    paintHighlight.setColor(Color.parseColor("#FF"+highlightColor));
		    
		    Paint greenPaint = new Paint();
		    greenPaint.setStrokeWidth(strokeWidth);
		    greenPaint.setColor(Color.parseColor("#FF00AA00"));
		    
		    Paint lightGreenPaint = new Paint();
		    lightGreenPaint.setStrokeWidth(strokeWidth);
		    lightGreenPaint.setColor(Color.parseColor("#FF00EE00"));
		    
		    Paint darkRedPaint = new Paint();
		    darkRedPaint.setStrokeWidth(strokeWidth);
		    darkRedPaint.setColor(Color.parseColor("#FFCC0000"));
		    
		    Paint redPaint = new Paint();
		    redPaint.setStrokeWidth(strokeWidth);
		    redPaint.setColor(Color.parseColor("#FFFF0000"));
		    
		    
            // Carried across iterations: nextNote is the last fingering chosen and prevNoteLeft a
            // copy of it, so each later note is placed relative to it.
            int[] nextNote = new int[]{0,0};
            int[] prevNoteLeft = new int[]{0,0};
            boolean firstPass = true;
            String prevSelectedOption = "-";
		    int degreePrev = -1;
            
            for (int scaleIndex=0; scaleIndex<MainActivity.noteCells.size(); scaleIndex=scaleIndex+1) {
            	// This catch covers a single cell, so a note that fails to parse or place is
            	// skipped and the loop continues with the next one.
            	try {	            	
	            	int degree = 0;
	                //create the specific fingering
	            	String item = MainActivity.noteCells.get(scaleIndex).melodyNote;
	            	String selectedOption = MainActivity.noteCells.get(scaleIndex).articulation;
	                // The MIDI number from Note picks the fingerings; only values above 1 are
	                // placed.
	                degree = new Note(item).getMidiNumber();            	
	            	
	            	
	                if (degree>1){
	                	if (firstPass) {
	                		firstFingerings = new ArrayList<int[]>();
	                		firstFingerings = model.fingeringsForDegree(degree, selectedOption);
	                		firstPass = false;
	                	}
	                	
	                	String useSelectedOption = selectedOption;
	                	positions = new ArrayList<int[]>();
	                	positions = model.fingeringsForDegree(degree, selectedOption);
	                	
	                	// If the articulation yields no fingering, the "-" fingerings are used and
	                	// the note is drawn as plain.
	                	if (positions.size() == 0) {
	                		positions = model.fingeringsForDegree(degree, "-");
	                		useSelectedOption = "-";
	                	}
	                	
	            		if (positions.size()>0){
	                		// Once an earlier item has been placed, this note is chosen relative
	                		// to the previous one instead of by position.
	                		if (degreePrev>=1){                			
                				nextNote = model.nextFingering(degree, prevNoteLeft, useSelectedOption);
	                		}
	                		else {
	                			// Guards get(position) again, since positions was replaced for
	                			// this note after the range check at the top of onDraw.
	                			if (position>=positions.size()) position = 0;
	                			nextNote = positions.get(position);
	                		}
	                		
	                		// Harmonics are drawn a further half fret to the right, on the fret
	                		// line itself: with fretWidth 40 and fret 5, x = 6*40+20+20 = 280.
	                		if (useSelectedOption.equals("NH")){
	                			canvas.drawCircle((1+nextNote[1])*fretWidth+fretWidth/2+fretWidth/2, (nextNote[0]*height/6)+height/12, height/16, lightGreenPaint);
	                		}
	                		else {
	                			canvas.drawCircle((1+nextNote[1])*fretWidth+fretWidth/2, (nextNote[0]*height/6)+height/12, height/16, greenPaint);
	                		}
            			}
	            		
	            		// Runs even when no fingering was found; nextNote is then unchanged, so
	            		// prevNoteLeft keeps the earlier note while degreePrev still moves on.
	            		prevNoteLeft = nextNote.clone();	                		
            			degreePrev = degree;
            			prevSelectedOption = useSelectedOption;	            			            			
	            	}
            	}
            	catch (Exception ex){}
            } 
            
            // the second pass starts again without a previous degree
            degreePrev = -1;
            
            // Repeats the walk using fingeringsForItem and closestFingering, and draws only the
            // cell whose playing flag is set.
            for (int scaleIndex=0; scaleIndex<MainActivity.noteCells.size(); scaleIndex=scaleIndex+1) {
            	try {	            	
	            	int degree = 0;
	                //create the specific fingering
	            	String item = MainActivity.noteCells.get(scaleIndex).melodyNote;
	            	String selectedOption = MainActivity.noteCells.get(scaleIndex).articulation;
	                degree = new Note(item).getMidiNumber();            	
	            	
	            	
	                if (degree>1){	  
	                	positions = new ArrayList<int[]>();
	                	positions = model.fingeringsForItem(item, selectedOption);
	                	String useSelectedOption = selectedOption;
	                	if (positions.size() == 0) {              		
	                		positions = model.fingeringsForItem(item, "-");
	                		useSelectedOption = "-";
	                	}	                	
	                	
	            		if (positions.size()>0){

	                		if (degreePrev>=1){
	                			// Among this note's fingerings, the model picks one relative to
	                			// the previous note of this pass.
	                			nextNote = model.closestFingering(positions, prevNoteLeft);
	                		}
	                		else nextNote = positions.get(position<positions.size() ? position : 0);
	                		
	                		// Only the playing item is drawn in red. The other items still
	                		// update the previous note below.
	                		if (MainActivity.noteCells.get(scaleIndex).playing){
	                			// A harmonic is drawn in brighter red with the half-fret offset,
	                			// but only for a single-note fingering.
	                			if (useSelectedOption.equals("NH") && nextNote.length<=2){
		                			canvas.drawCircle((1+nextNote[1])*fretWidth+fretWidth/2+fretWidth/2, (nextNote[0]*height/6)+height/12, height/16, redPaint);
		                		}
	                			else if (useSelectedOption.equals("S")){
	                				// For "S", a line runs along the string from two fret widths
	                				// left of the circle up to its centre: with fretWidth 40 and
	                				// fret 5, from x 180 to 260.
	                				canvas.drawLine((nextNote[1]-1)*fretWidth+fretWidth/2, (nextNote[0]*height/6)+height/12, (nextNote[1]+1)*fretWidth+fretWidth/2, (nextNote[0]*height/6)+height/12, darkRedPaint);
	                				canvas.drawCircle((1+nextNote[1])*fretWidth+fretWidth/2, (nextNote[0]*height/6)+height/12, height/16, darkRedPaint);		                				
	                			}
	                			else {		                					                				
	                				canvas.drawCircle((1+nextNote[1])*fretWidth+fretWidth/2, (nextNote[0]*height/6)+height/12, height/16, darkRedPaint);		                			
	                			}
	                			
	                			// A fingering longer than two holds a second string and fret at
	                			// indices 2 and 3, which are drawn the same way in dark red.
	                			if (nextNote.length>2){
	                				if (useSelectedOption.equals("S")){
	                					canvas.drawLine((nextNote[3]-1)*fretWidth+fretWidth/2, (nextNote[2]*height/6)+height/12, (nextNote[3]+1)*fretWidth+fretWidth/2, (nextNote[2]*height/6)+height/12, darkRedPaint);
	                				}
	                				canvas.drawCircle((nextNote[3]+1)*fretWidth+fretWidth/2, (nextNote[2]*height/6)+height/12, height/16, darkRedPaint);
	                			}
	                		}
	            		}
	            		
	            		// As in the first pass, a later note is chosen near this one even if it
	            		// was not drawn.
	            		prevNoteLeft = nextNote.clone();
	            		prevSelectedOption = useSelectedOption;
	            		degreePrev = degree;
            		}
	                else if (MainActivity.noteCells.get(scaleIndex).playing && degreePrev>=1){
	                	// no fingering of its own: mark the previous note of this pass
	                	if (prevSelectedOption.equals("NH") && prevNoteLeft.length<=2){
	                		canvas.drawCircle((1+prevNoteLeft[1])*fretWidth+fretWidth/2+fretWidth/2, (prevNoteLeft[0]*height/6)+height/12, height/16, redPaint);
	                	}
	                	else {
	                		canvas.drawCircle((1+prevNoteLeft[1])*fretWidth+fretWidth/2, (prevNoteLeft[0]*height/6)+height/12, height/16, darkRedPaint);
	                	}
	                }
            	}
            	catch (Exception ex){}
            }

		} catch (Exception ex) {
		}
		
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		try {
			// The spec's size is used whatever its mode, so the view takes all the space offered
			// and onDraw scales frets and strings to it.
			width = View.MeasureSpec.getSize(widthMeasureSpec);
			height = View.MeasureSpec.getSize(heightMeasureSpec);
			setMeasuredDimension(width, height);
		}	  		
		catch (Exception ex){}
	}

}
