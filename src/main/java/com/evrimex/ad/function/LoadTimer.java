/*
 * Throttles ad load requests for three ad kinds (reward, video, picture), each with its own flag,
 * result code and countdown timer. A flow call starts a load through the IAdLoader only when its
 * flag is set, then clears the flag and starts that kind's timer, so more flow calls are only
 * logged until the timer stops and sets the flag again. Callers report load results through the
 * save methods. While the timer runs, a stored code of 8 ends the window on the next tick, and a
 * code of 1 at finish triggers one more load before the window ends.
 */
package com.evrimex.ad.function;

import android.os.CountDownTimer;

import com.evrimex.inter.i.IAdLoader;
import com.evrimex.util.Logger;

public final class LoadTimer{
    
    /**
     * Performs the actual loads; when null, flow calls still run their timers but no load is
     * started.
     */
    private final IAdLoader iAdLoader;
    
    private CountDownTimer rewardTimer = null;

    /**
     * Set while flowReward may start a load; cleared when one starts and set again only by
     * stopRewardTimer.
     */
    private boolean bCanLoadR = true;

    /**
     * Reward result code: each load sets it to 5 and saveReward overwrites it; the timer acts only
     * on 8 (tick) and 1 (finish).
     */
    private int nLoadROk = 0;

    private CountDownTimer videoTimer = null;

    /**
     * Same role as bCanLoadR, for video.
     */
    private boolean bCanLoadV = true;

    /**
     * Same role as nLoadROk, for video, written by saveInter.
     */
    private int nLoadVOk = 0;
    
    private CountDownTimer pictureTimer = null;

    /**
     * Same role as bCanLoadR, for picture.
     */
    private boolean bCanLoadP = true;

    private int nLoadPOk = 0;

    /**
     * The window is delaySec seconds and the tick interval is a hundredth of it; for example 3
     * gives a 3000 ms countdown ticking every 30 ms. The three timers are built once here and
     * restarted by each flow call.
     */
    public LoadTimer(int delaySec, IAdLoader listener){
        int interval = delaySec * 10;
        iAdLoader = listener;
        setVideoTime(delaySec * 1000, interval);
        setRewardTime(delaySec * 1000, interval);
        setPictureTime(delaySec * 1000, interval);
    }

    public void flowReward(){
        if(bCanLoadR){
            Logger.myLog("R l");
            realLoadReward();
            bCanLoadR = false;
            startRewardTimer();
        }else{
            Logger.myLog("R p");
        }
    }

    public void flowVideo(){
        if(bCanLoadV){
            Logger.myLog("I l");
            realLoadVideo();
            bCanLoadV = false;
            startVideoTimer();
        }else{
            Logger.myLog("I p");
        }
    }
    
    public void flowPicture(){
        if(bCanLoadP){
            Logger.myLog("P l");
            realLoadPicture();
            bCanLoadP = false;
            startPictureTimer();
        }else{
            Logger.myLog("P p");
        }
    }

    /**
     * Only matters while the reward timer runs, since the next load resets the code to 5.
     */
    public void saveReward(int retCode){
        nLoadROk = retCode;
    }

    public void saveInter(int retCode){
        nLoadVOk = retCode;
    }
    
    public void savePicture(int retCode){
        nLoadPOk = retCode;
    }

    private void setRewardTime(long delay, long interval){
        rewardTimer = new CountDownTimer(delay, interval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Code 8 ends the window early, so the next flowReward can load at once.
                if(nLoadROk == 8){
                    stopRewardTimer();
                }
            }

            @Override
            public void onFinish() {
                // Code 1 at finish gives one extra load; it does not open a new window, and
                // stopRewardTimer then reopens the flag.
                if(nLoadROk == 1){
                    realLoadReward();
                }
                stopRewardTimer();
            }
        };
    }

    private void setVideoTime(long delay, long interval){
        videoTimer = new CountDownTimer(delay, interval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(nLoadVOk == 8){
                    stopVideoTimer();
                }
            }

            @Override
            public void onFinish() {
                if(nLoadVOk == 1){
                    realLoadVideo();
                }
                stopVideoTimer();
            }
        };
    }
    
    private void setPictureTime(long delay, long interval){
        pictureTimer = new CountDownTimer(delay, interval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(nLoadPOk == 8){
                    stopPictureTimer();
                }
            }

            @Override
            public void onFinish() {
                if(nLoadPOk == 1){
                    realLoadPicture();
                }
                stopPictureTimer();
            }
        };
    }

    private void startRewardTimer(){
        if(rewardTimer != null){
            rewardTimer.start();
        }
    }

    private void startVideoTimer(){
        if(videoTimer != null){
            videoTimer.start();
        }
    }
    
    private void startPictureTimer(){
        if(pictureTimer != null){
            pictureTimer.start();
        }
    }

    /**
     * Called from both onTick and onFinish; setting the flag is what lets flowReward load again.
     */
    private void stopRewardTimer(){
        if(rewardTimer != null){
            rewardTimer.cancel();
        }
        bCanLoadR = true;
    }

    private void stopVideoTimer(){
        if(videoTimer != null){
            videoTimer.cancel();
        }
        bCanLoadV = true;
    }
    
    private void stopPictureTimer(){
        if(pictureTimer != null){
            pictureTimer.cancel();
        }
        bCanLoadP = true;
    }

    private void realLoadReward(){
        if(iAdLoader != null){
            iAdLoader.beginLoadR();
            // 5 is neither 8 nor 1, so unless a save call changes it, the window runs its full
            // length and ends without a retry.
            nLoadROk = 5;
        }
    }

    private void realLoadVideo(){
        if(iAdLoader != null){
            iAdLoader.beginLoadV();
            nLoadVOk = 5;
        }
    }
    
    private void realLoadPicture(){
        if(iAdLoader != null){
            iAdLoader.beginLoadP();
            nLoadPOk = 5;
        }
    }
}
