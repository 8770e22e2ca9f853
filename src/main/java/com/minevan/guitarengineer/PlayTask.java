/*
 * Plays a grid of note cells in the background, one timed step at a time, and reports each step
 * back to the UI thread. For each cell in MainActivity.noteCells, runPlayback may start a tuning
 * sound, a melody note with its articulation variant, and a harmony chord, then sleeps so the step
 * lasts its note length. When MainActivity.nativeFailed is true, sounds go through the three
 * SoundPools and their stream IDs are kept for stopping. Otherwise they go through
 * MainActivity.player, which starts and stops by sound ID. Progress strings drive cell
 * highlighting, melody hunt dialogs and the result of a 16-step timing calibration that is saved
 * to shared preferences.
 */
package com.minevan.guitarengineer;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

class PlayTask extends AsyncTask<Void, String, String> {
    /**
     * Set only by the constructor; used by the UI-thread callbacks and to reach shared preferences
     * when calibration ends.
     */
    private MainActivity activity = null;

        /**
         * Set by onCancelled and checked before each cell; once true, the current pass ends after
         * its cleanup and no further pass runs.
         */
        boolean stopRequested = false;

    /**
     * True from onPreExecute until showFinished or onCancelled.
     */
    boolean running = false;
    
	int counter = 0;
	/**
	 * Steps measured in the current calibration; onPreExecute resets it to zero when a calibration
	 * starts.
	 */
	int calibrationCount = 0;	
	/**
	 * Sum of the deviations of calibration steps 1 to 16, averaged at step 16.
	 */
	int timingSum = 0;
	/**
	 * End time of the previous calibrated step; the first deviation is measured from when this
	 * task was constructed.
	 */
	Long lastTickTime = System.currentTimeMillis();
	Long tickTime = System.currentTimeMillis();
	/**
	 * Milliseconds between two step ends minus the sleep that was requested, i.e. the overhead of
	 * one step.
	 */
	int lastDeviation = 0;	
	

    /**
     * Looks up the sound ID in MainActivity.N, plays it on rhythmSoundPool and returns the stream
     * ID for a later stop. Any exception, such as a null lookup unboxed to int, returns -1.
     */
    public int playSound(String sound, int priority)
    {
		try
		{
			int returnStream = -1;
				
			// "P" is played at volume 0, so it takes a stream without being heard.
			if (sound.equals("P")) //special: stop sound
			{
				int soundID = (Integer) MainActivity.N.get(sound);				
				returnStream = MainActivity.rhythmSoundPool.play(soundID, 0, 0, priority, 0, 1);
			}
			else
			{
				int soundID = (Integer) MainActivity.N.get(sound);
				// Volume is a percentage of master: rhythmVolume 50 with master 0.8 gives 0.4.
				returnStream = MainActivity.rhythmSoundPool.play(soundID, MainActivity.rhythmVolume / 100.0F * MainActivity.volumeScale, MainActivity.rhythmVolume / 100.0F * MainActivity.volumeScale, priority, 0, 1);
			}
				
			return returnStream;
		}
		catch (Exception ex)
		{
			return -1;
		}
			
	}

        /**
         * Player counterpart of playSound: it starts the N sound through MainActivity.player and
         * returns that sound ID, which runPlayback later passes to player.stop. "P" and failures
         * return -1, so nothing is stopped later.
         */
        public int startSound(String sound)
    {
		try
		{
			int returnStream = -1;
				
			if (sound.equals("P")) //special: stop
			{
				returnStream = -1;
			}
			else
			{
				int soundID = (Integer) MainActivity.N.get(sound);				
				returnStream = soundID;
				if (soundID >=0) MainActivity.player.start(soundID);
			}
			
			return returnStream;
		}
		catch (Exception ex)
		{
			return -1;
		}
				
	}
        
    /**
     * Resolves a melody note and its articulation to a key in MainActivity.L and plays it on
     * melodySoundPool, returning the stream ID or -1 on any exception. Variant "A" plays at master
     * volume; the other variants are scaled by melodyVolume.
     */
    public int playSoundVariant(String sound, String variant, int priority)
    {
		try
		{
			int returnStream = -1;
			
			if (sound.equals("P")) //special: stop sound
			{
				int soundID = (Integer) MainActivity.L.get(sound);				
				returnStream = MainActivity.melodySoundPool.play(soundID, 0, 0, priority, 0, 1);
			}
			else
			{
				//region 5 frets down mute
				if (sound.contains("*") && variant.equals("M"))
				{
					// A "*" note with variant "M" is rewritten to a plain note key: "*", "m" and
					// "5" are removed and "3" is appended if it holds C or D, else "2". For
					// example, "D5*" becomes "D3" and "A5*" becomes "A2".
					String harmSound = sound.replace("*", "");
					if (harmSound.contains("C") || harmSound.contains("D")) //c/d major like
					{
						harmSound = harmSound.replace("m", "").replace("5","") + "3"; //for 5, 5m
					}
					else
					{
						harmSound = harmSound.replace("m", "").replace("5","") + "2"; //for 5, 5m
					}
					
					sound = harmSound;
				}
				//end region
				
				int soundID = 0;

				// Keys holding ":" are looked up lowercased and ignore the variant.
				if (sound.contains(":"))
				{
					soundID = (Integer) MainActivity.L.get(sound.toLowerCase());
				}
				else
				{
					try
					{
						// Other keys are the note plus "_" and the variant, e.g. "E2" with "S"
						// gives "E2_S"; "-" and "A" use the bare note.
						soundID = (Integer) MainActivity.L.get(sound + ((variant.equals("-") || variant.equals("A")) ? "" : ("_" + variant)));
					}
					catch(Exception ex1)
					{
						
						// If the suffixed lookup throws, "-" falls back to sound ID 0 and any
						// other variant retries with the bare note.
						if (variant.equals("-"))
						{
							soundID = 0;
						}
						else
						{
							soundID = (Integer) MainActivity.L.get(sound);						
						}
					}
				}
			
				if (variant.equals("A"))
				{
					returnStream = MainActivity.melodySoundPool.play(soundID, MainActivity.volumeScale*1.0f, MainActivity.volumeScale*1.0f, priority, 0, 1);
				}
				else
				{
					returnStream = MainActivity.melodySoundPool.play(soundID, MainActivity.melodyVolume / 100.0F * MainActivity.volumeScale, MainActivity.melodyVolume / 100.0F * MainActivity.volumeScale, priority, 0, 1);
				}
			}
			
			return returnStream;
		}
		catch (Exception ex)
		{
			return -1;
		}
				
	}

	/**
	 * Same key resolution as playSoundVariant, but it starts the sound through MainActivity.player
	 * and returns the sound ID, or -1 for "P", a failed lookup or any exception. A variant "-"
	 * whose lookup fails yields -1, so nothing is started.
	 */
	public int startSoundVariant(String sound, String variant, int priority)
    {
		try
		{
			if (sound.equals("P")) return -1;

				//region 5 frets down mute
				if (sound.contains("*") && variant.equals("M"))
				{
					String harmSound = sound.replace("*", "");
					if (harmSound.contains("C") || harmSound.contains("D")) //c/d major like
					{
						harmSound = harmSound.replace("m", "").replace("5","") + "3"; //for 5, 5m
					}
					else
					{
						harmSound = harmSound.replace("m", "").replace("5","") + "2"; //for 5, 5m
					}
					
					sound = harmSound;
				}

			//end region
				
			int soundID = -1;

			if (sound.contains(":"))
			{
				soundID = (Integer) MainActivity.L.get(sound.toLowerCase());
			}
			else
			{
				try
				{
					soundID = (Integer) MainActivity.L.get(sound + ((variant.equals("-") || variant.equals("A")) ? "" : ("_" + variant)));
				}
				catch(Exception ex1)
				{
					if (variant.equals("-"))
					{
						soundID = -1;
					}
					else
					{
						soundID = (Integer) MainActivity.L.get(sound);
					}
				}
			}

			if (variant.equals("A"))
			{
				if (soundID >= 0)
				{
					MainActivity.player.start(soundID);
				}
			}
			else
			{
				if (soundID >= 0)
				{
					MainActivity.player.start(soundID);
				}
			}

			return soundID;
		}
		catch (Exception ex)
		{
			return -1;
		}
				
	}
    
	
	
    /**
     * Plays the L sound for the key at volume 0 on melodySoundPool; if the lookup throws, sound ID
     * 0 is played.
     */
    public int playMutedSound(String sound, int priority)
    {
    	int soundID = 0;
    	
    	try
    	{
			soundID = (Integer) MainActivity.L.get(sound);
    	}
    	catch(Exception ex)
    	{
    		
    	}

		try
		{
			int returnStream = MainActivity.melodySoundPool.play(soundID, 0, 0, priority, 0, 1);
			return returnStream;
		}
		catch (Exception ex)
		{
			return -1;
		}
		
	}

	/**
	 * Runs the note cells once, or 1000 or 100 passes when afterRiff depending on
	 * MainActivity.isLiteVersion. Each step publishes its index, plays the enabled layers, sleeps
	 * out the rest of the step and, while calibrating, measures timing. After each pass, the last
	 * stream of every layer is stopped.
	 */
	public void runPlayback(boolean afterRiff)
    {
		int iterations = 1;
		
		if (afterRiff)
		{
			iterations = MainActivity.isLiteVersion ? 1000 : 100;
		}

		// Local counter, separate from the field, used for SoundPool priorities; it starts at 100.
		int counter = 100;
		
		String selectedOption = "-";
		// The last stream or sound ID of each layer is kept across steps so it can be stopped
		// before the next one starts; -1 means none.
		int oldStream = -1;
		int oldMuteStream = -1;
		int oldHelperStream = -1;
		int oldHarmonyStream = -1;
		boolean locked = false;

		for (int loop = 0; loop<iterations; loop++)
		{

			//region melodyhunt auto question send
			if (loop > 0)
			{
				// Every melodyHuntCount passes, though never on the first one, the UI thread is
				// asked for a new question; only the first enabled mode is sent.
				if (loop % MainActivity.melodyHuntCount==0 && MainActivity.isLiteVersion)
				{
					if (MainActivity.autoAll)
					{
						publishProgress("melodyhuntsurpriseme", "","");
					}
					else if (MainActivity.autoNotes)
					{
						publishProgress("melodyhuntautocompose", "","");
					}
					else if (MainActivity.autoChords)
					{
						publishProgress("melodyhuntharmony", "","");
					}
				}
			}
			//endregion

			for (int i = 0; i < MainActivity.noteCells.size(); i++) {

				// Setting iterations to 1 makes the outer loop end after this pass's cleanup,
				// because loop is already at least 0.
				if (stopRequested) {
					iterations = 1;
					break;
				}

				try {
					MainActivity.noteCells.get(i).playing = true;
					// The index goes as the third progress value so the UI thread can highlight
					// this cell and clear the previous one.
					publishProgress("", "", ((Integer) i).toString());

					// Start of the step's work, so the time spent starting sounds is taken off the
					// sleep.
					long currentTimeMillis = System.currentTimeMillis();

					String selectedItem = "";
					String selectedTuning = "";

					// If a field read throws, the fields not yet read keep their values;
					// selectedOption and locked then carry over from the previous item.
					try {
						selectedItem = MainActivity.noteCells.get(i).melodyNote.trim();
						selectedOption = MainActivity.noteCells.get(i).articulation.trim();
						selectedTuning = MainActivity.noteCells.get(i).selectedTuning.trim();
						locked = MainActivity.noteCells.get(i).locked;
					} catch (Exception ex) {
					}

					// Step length in ms is a whole note of 4000 ms divided by noteLength, scaled
					// by 60/tempo; noteLength 4 at tempo 120 gives 1000 * 0.5 = 500 ms.
					int delayMsecs = ((int) (
							((4000 / MainActivity.noteLength)
							* (60d / MainActivity.tempo))));

					// Swing keeps each pair of steps at about the same total: 500 ms becomes 666
					// ms on even indexes and 333 ms on odd ones. swingOdd swaps the two.
					if (MainActivity.swingEven)
					{
						if (i % 2 == 0)
						{
							delayMsecs = delayMsecs * 4 / 3;
						}
						else
						{
							delayMsecs = delayMsecs * 2 / 3;
						}
					}
					else if (MainActivity.swingOdd)
					{
						if (i % 2 != 0)
						{
							delayMsecs = delayMsecs * 4 / 3;
						}
						else
						{
							delayMsecs = delayMsecs * 2 / 3;
						}
					}

					counter++;

					// The counter feeds SoundPool priorities (click +1, melody +10, chords +0),
					// so later notes outrank earlier ones; the cap keeps it bounded on long loops.
					if (counter >= 1000000) {
						counter = 1000000;
					}

					// The tuning layer is skipped when the cell's tuning is "-", so the previous
					// helper sound goes on.
					if (MainActivity.clickBoxChecked && !selectedTuning.equals("-")) {
						//fretboard tuning sounds
						if (MainActivity.nativeFailed) {
							//SoundPool playback.. needs stop
							try {
								try {
									// On SDK levels below stopRequiredBelowSdk, the previous
									// stream is stopped before a new one is played.
									if (Build.VERSION.SDK_INT < MainActivity.stopRequiredBelowSdk) {
										MainActivity.rhythmSoundPool.stop(oldHelperStream);
									}
								} catch (Exception ex) {
								}

								oldHelperStream = playSound(selectedTuning.trim(), counter + 1);
							} catch (Exception e) {
							}
						} else {
							//playing one shot sound

							if (!selectedItem.equals("P")) {
								if (oldHelperStream >= 0) {
									MainActivity.player.stop(oldHelperStream);
								}

								oldHelperStream = startSound(selectedTuning);
							} else {
								if (oldHelperStream >= 0) {
									MainActivity.player.stop(oldHelperStream);
								}

								oldHelperStream = -1;
							}

						}
					}

					//fretboard positions sounds

					if (MainActivity.melodyBoxChecked) {
						try {
							// A "-" cell leaves the previous melody sound playing; "P" stops it.
							if (!selectedItem.equals("-")) {
								//playing one shot sound
								if (!MainActivity.nativeFailed) {
									if (!selectedItem.equals("P")) {

										if (oldStream >= 0) {
											MainActivity.player.stop(oldStream);
										}

										oldStream = startSoundVariant(selectedItem.trim(), selectedOption.trim(), counter + 10);
									} else {
										if (oldStream >= 0) {
											MainActivity.player.stop(oldStream);
										}

										oldStream = -1;
									}
								}
								//SoundPool playback.. needs stop
								else {
									//stop old one
									try {
										if (Build.VERSION.SDK_INT < MainActivity.stopRequiredBelowSdk)
											MainActivity.melodySoundPool.stop(oldStream);
									} catch (Exception ex) {
									}

									try {
										//stop old muted sound
										if (Build.VERSION.SDK_INT < MainActivity.stopRequiredBelowSdk)
											MainActivity.melodySoundPool.stop(oldMuteStream);
									} catch (Exception ex) {
									}

									//start new sound
									oldStream = playSoundVariant(selectedItem.trim(), selectedOption.trim(), counter + 10);
								}
							}
						} catch (Exception ex) {
						}
					}

					//muted sound
					if (MainActivity.melodyBoxChecked) {
						try {
							// The silent "C2" is played only on the SoundPool path and only at SDK
							// levels at or above stopRequiredBelowSdk.
							if (!selectedItem.equals("-") && MainActivity.nativeFailed) {
								if (android.os.Build.VERSION.SDK_INT >= MainActivity.stopRequiredBelowSdk)
									oldMuteStream = playMutedSound("C2", counter + 10);
							}
						} catch (Exception ex) {
						}

					}

					//harmony sounds
					if (MainActivity.chordsBoxChecked) {
						// The chord is played unless the melody cell is "-" or "P" and the cell is
						// not locked; a locked cell plays its chord even on a rest.
						if (!((selectedItem.equals("-") || selectedItem.equals("P")) && !locked)) {
							if (MainActivity.nativeFailed) //SoundPool playback.. needs stop
							{
								try {
									//stop old one
									try {
										if (Build.VERSION.SDK_INT < MainActivity.stopRequiredBelowSdk)
											MainActivity.harmonySoundPool.stop(oldHarmonyStream);
									} catch (Exception ex) {
									}

									oldHarmonyStream = playHarmonySound(MainActivity.noteCells.get(i).harmonyChord, counter);
								} catch (Exception ex) {
								}
							} else //no force stop
							{
								if (oldHarmonyStream >= 0) {
									MainActivity.player.stop(oldHarmonyStream);
								}

								oldHarmonyStream = startHarmonySound(MainActivity.noteCells.get(i).harmonyChord);
							}
						}
					}

					long currentTimeMillis2 = System.currentTimeMillis();
					int delta = (int) (currentTimeMillis2 - currentTimeMillis);

					// Sleep is the step length minus the work time and the timing correction; the
					// last cell also subtracts the cycle correction. For example, 500 ms with 5 ms
					// of work and a 10 ms correction gives 485 ms.
					int sleepTime = delayMsecs - delta;
					sleepTime -= MainActivity.timingCorrection; //timing correction - auto/manual

					//last interval - timing correction
					if (i == MainActivity.noteCells.size() - 1) {
						sleepTime -= MainActivity.timingCorrectionCycle; //last interval timing correction - auto/manual
					}

					SystemClock.sleep(sleepTime);
					// The playing flag is cleared only after the sleep, so the cell is marked for
					// its whole duration.
					MainActivity.noteCells.get(i).playing = false;

					if (MainActivity.calibrating) //calibration run
					{
						calibrationCount++;

						tickTime = System.currentTimeMillis();

						// For example, if 500 ms pass between tick ends after a requested sleep of
						// 485 ms, the deviation is 15 ms.
						lastDeviation = (int) (tickTime - lastTickTime) - sleepTime;

						if (calibrationCount <= 16) {
							timingSum += lastDeviation;
						} else {
							// Steps after the sixteenth only switch calibration off.
							MainActivity.calibrating = false;
						}

						if (calibrationCount == 16) {
							// Integer division truncates: a sum of 200 gives 12 ms.
							int avgDeviation = timingSum / 16;

							// Only an average from 0 to 79 ms is accepted; it is stored in memory
							// and in the "timingcorrection" and "calibrate" preferences, then
							// reported with "calibrate". Any other average is reported with
							// "calibrateno".
							if (avgDeviation >= 0 && avgDeviation < 80) {
								MainActivity.timingCorrection = avgDeviation;
								MainActivity.calibrating = false;
								SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
								SharedPreferences.Editor editor = preferences.edit();

								editor.putString("timingcorrection", String.valueOf(avgDeviation));
								editor.putBoolean("calibrate", false);
								editor.commit();

								publishProgress("calibrate", String.valueOf(avgDeviation));
							} else {
								MainActivity.calibrating = false;
								publishProgress("calibrateno", String.valueOf(avgDeviation));
							}
						}

						// Taken after the bookkeeping, so the next deviation also covers this
						// step's trailing work.
						lastTickTime = System.currentTimeMillis();
					}
				} catch (Exception ex) {
				}
			}

			//force stop-release sound memory
			try
			{
				// The SoundPool path stops all four streams at any SDK level; the player path
				// stops only the IDs that are 0 or above.
				if (MainActivity.nativeFailed) {
					MainActivity.melodySoundPool.stop(oldStream);
					MainActivity.melodySoundPool.stop(oldMuteStream);
					MainActivity.rhythmSoundPool.stop(oldHelperStream);

					MainActivity.harmonySoundPool.stop(oldHarmonyStream);
				}
				else
				{
					if (oldStream>=0) MainActivity.player.stop(oldStream);
					if (oldMuteStream>=0) MainActivity.player.stop(oldMuteStream);
					if (oldHelperStream>=0) MainActivity.player.stop(oldHelperStream);

					if (oldHarmonyStream>=0) MainActivity.player.stop(oldHarmonyStream);
				}
			}
			catch (Exception ex) {}
		}

	}

        /**
         * Plays the chord's sound from MainActivity.M on harmonySoundPool at harmonyVolume percent
         * of master, with "P" at volume 0. It returns the stream ID or -1 on any exception.
         */
        public int playHarmonySound(String sound, int priority)
    {
		try
		{
			int returnStream = -1;
				
			if (sound.equals("P"))
			{
				int soundID = (Integer) MainActivity.M.get(sound);
				returnStream = MainActivity.harmonySoundPool.play(soundID, 0, 0, priority, 0, 1);
			}	
			else	
			{
				int soundID = (Integer) MainActivity.M.get(sound);
				returnStream = MainActivity.harmonySoundPool.play(soundID, MainActivity.volumeScale * (MainActivity.harmonyVolume / 100.0F), MainActivity.volumeScale * (MainActivity.harmonyVolume / 100.0F), priority, 0, 1);
			}
			
			return returnStream;
		}
		catch (Exception ex)
		{
			return -1;
		}
				
	}

    /**
     * Player counterpart of playHarmonySound: it returns the M sound ID for runPlayback to stop
     * before the next chord. For "P" it returns that ID without starting it.
     */
    public int startHarmonySound(String sound)
    {
		try
		{
			int returnStream = -1;
				
			if (sound.equals("P"))
			{
				returnStream = (Integer) MainActivity.M.get(sound);
			}
			else	
			{
				int soundID = (Integer) MainActivity.M.get(sound);

				if (soundID >= 0)
				{
					MainActivity.player.start(soundID);
				}

				returnStream = soundID;
			}
			
			return returnStream;
		}
		catch (Exception ex)
		{
			return -1;
		}
				
	}
        
    /*** thread code ***/

	protected String doInBackground(Void... arg0) {

        // Exceptions from playback are swallowed; the null result still reaches onPostExecute,
        // which restores the button.
        try {
                runPlayback(true);
        } catch (Exception ex) {
        }

		return null;
	}

	/**
	 * Runs on the UI thread before the background playback starts.
	 */
	protected void onPreExecute() {
        // A fresh calibration counts its 16 steps from zero.
        running = true;
        
        if (MainActivity.calibrating)
        {
            calibrationCount = 0;
	        Toast.makeText(activity, "Calibration is running. Please wait...", Toast.LENGTH_SHORT).show();	
        }
            
	}

	/**
	 * Handles progress updates from the background playback on the UI thread.
	 */
	protected void handleProgress(String... obj) {
            // obj[0] selects the action; the per-step message from runPlayback has an empty obj[0]
            // and falls through to the last branch.
            if (obj[0].equals("melodyhuntsurpriseme"))
            {
				try {
					activity.showComposeDialog(false);
                } catch (Exception ex) {
                }
			}
            else if (obj[0].equals("melodyhuntautocompose"))
            {
                try {
                    activity.showGenerateNotesDialog(false);
                } catch (Exception ex) {
                }
			}
            else if (obj[0].equals("melodyhuntharmony"))
            {
                try {
                    activity.showComposeChordsDialog(false);
                } catch (Exception ex) {
                }
			}
            else if (obj[0].equals("calibrate")) //calibration
            {
                try {				
                    TextView timingCorrectionText = (TextView) activity.findViewById(R.id.TextView03);
	                // The correction label is shown only for a positive value; 0 hides it.
	                if (MainActivity.timingCorrection>0)
	                {
	                    timingCorrectionText.setVisibility(View.VISIBLE);
	                    timingCorrectionText.setText("Timing correction: " + String.valueOf(MainActivity.timingCorrection) + "ms");
	                }
	                else
	                {
	                    timingCorrectionText.setVisibility(View.GONE);
	                }
                
	                activity.PlaySound(null);
                
	                Toast.makeText(activity, "Calibration finished. Timing correction set to " + obj[1] + "ms\nThe app is ready to start.", Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                }
			}
            else if (obj[0].equals("calibrateno"))
            {
                try {
                    TextView timingCorrectionText = (TextView) activity.findViewById(R.id.TextView03);
	                if (MainActivity.timingCorrection>0)
	                {
	                    timingCorrectionText.setVisibility(View.VISIBLE);
	                    timingCorrectionText.setText("Timing correction: " + String.valueOf(MainActivity.timingCorrection) + "ms");
	                }
	                else
	                {
	                    timingCorrectionText.setVisibility(View.GONE);
	                }
                
	                activity.PlaySound(null);
                
	                Toast.makeText(activity, "Calibration is unsuccessfull. Please try again.", Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                }
			} else {
                try
                {
                    // Any value other than "-", including the empty per-step value, redraws the
                    // fretboard.
                    if (!obj[0].equals("-"))
                    {
                        activity.fretboard.invalidate();
                    }
                }
                catch(Exception ex)
                {
                
                }

                try {				
                    ((TextView) activity.findViewById(R.id.TextView02)).setText(obj[0]);
                    ((TextView) activity.findViewById(R.id.TextView01)).setText(obj[1]);

                    try {
                        // Highlights the cell at index obj[2] and clears the one before it. At
                        // index 0 the lookup of -1 throws and the rest is skipped, so the last
                        // cell of the previous pass is cleared when index 1 arrives.
                        MainActivity.noteCells.get(Integer.valueOf(obj[2])).highlightCheckBox();
                    } catch (Exception ex) {
                    }

                    MainActivity.noteCells.get(Integer.valueOf(obj[2]) - 1).clearCheckBoxHighlight();

                    if (Integer.valueOf(obj[2]) - 1 == 0) {
                        MainActivity.noteCells.get(MainActivity.noteCells.size() - 1).clearCheckBoxHighlight();
                    }
                } catch (Exception ex) {
                }

            }
	}

	protected void showFinished(String result) {
       	// Resets the running flag and the play button label once the background work has returned.
       	running = false;
       	
       	((Button)activity.findViewById(R.id.playstop)).setText(activity.resources.getString(R.string.playstart));
	}

	protected void onCancelled() {
            // Makes runPlayback stop before its next cell.
            stopRequested = true;
            running = false;
	}

	protected void onPostExecute(String result) {
		showFinished(result);
	}

	protected void onProgressUpdate(String... values) {
		handleProgress(values);
	}

	/**
	 * The activity given here is used by every UI-thread callback and by the calibration
	 * preference write.
	 */
	public PlayTask(MainActivity mainactivity) {
		activity = mainactivity;
	}



}
