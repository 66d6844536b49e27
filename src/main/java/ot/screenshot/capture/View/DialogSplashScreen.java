/*
 * Shows a full-screen, non-cancelable splash dialog whose logo zooms in, then either goes straight
 * to a white flash or first blinks a red dot while it waits for ad loading. After the flash fades,
 * the caller's listener gets onFinish and the dialog is dismissed. Create it on a thread with a
 * Looper, optionally call setAdsLoaded, then call show. adsStatus is shared by every stage, so a
 * later setAdsLoaded call can cut the blinking short.
 */
package ot.screenshot.capture.View;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import ot.screenshot.capture.R;

public class DialogSplashScreen {
    private Context context;
    private Dialog dialogSplash;
    private ImageView imageView;
    private OnAnimationListener callBack;
    /**
     * Zero means still waiting, so the red dot blinks. Any other value skips or ends the blinking.
     * A value of 1 also delays the dismiss by 500 ms after onFinish.
     */
    private int adsStatus = 0;
    public DialogSplashScreen(Context context) {
        this.context = context;
        init();
    }

    private Handler handler;
    private Runnable runnableFlash;
    private View flashLayout ;
    private View redDotView ;

    private void init() {
        if (dialogSplash == null) {
            dialogSplash = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            dialogSplash.setContentView(R.layout.flash_main_view);
        }
        // With cancel disabled, the back key can't close the dialog before the animation chain
        // reaches onFinish.
        dialogSplash.setCancelable(false);

        // Runs 200 ms after runFinishFlash shows the flash layer; it hides that layer and starts a
        // 500 ms fade whose end triggers the callback and the dismiss.
        runnableFlash = new Runnable() {
            @Override
            public void run() {
                flashLayout.setVisibility(View.GONE);
                flashLayout.animate().alpha(0).setDuration(500)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if(adsStatus == 1){
                                    callBack.onFinish();
                                    // A single-interval timer (500 ms total, 500 ms tick) serves
                                    // as a one-shot delay, so the dismiss comes half a second
                                    // after the caller's onFinish.
                                    new CountDownTimer(500, 500) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            //NO ACTION
                                        }

                                        @Override
                                        public void onFinish() {
                                            // Any exception from dismiss is swallowed so the
                                            // finish path can't crash after the callback has
                                            // already run.
                                            try {
                                                if (dialogSplash.isShowing())
                                                    dialogSplash.dismiss();
                                            } catch (Exception e) {
                                            }
                                        }
                                    }.start();
                                }else{
                                    callBack.onFinish();
                                    try {
                                        if (dialogSplash.isShowing())
                                            dialogSplash.dismiss();
                                    } catch (Exception e) {
                                        Log.d("DialogSplashScreen", "OnError: " + e.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
            }
        };
        // The no-argument Handler binds to the looper of the thread running the constructor, and
        // runnableFlash is posted there.
        handler = new Handler();
    }


    public void setAdsLoaded(int adsStatus){
        this.adsStatus = adsStatus;
    }
    /**
     * The listener is stored before anything else because runnableFlash calls it later. The three
     * views are looked up here, and every later step uses them, so no timer or runnable can start
     * before show.
     */
    public void show(OnAnimationListener callBack) {
        this.callBack = callBack;
        callBack.onStart();
        dialogSplash.show();
        imageView = dialogSplash.findViewById(R.id.imvFlashMainView);
        flashLayout = dialogSplash.findViewById(R.id.flashLayout);
        redDotView = dialogSplash.findViewById(R.id.redDotView);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_zoom_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageView.setVisibility(View.VISIBLE);
                redDotView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                redDotView.setVisibility(View.VISIBLE);
                // Status 0 after the zoom ends means ads are still pending, so the dot blinks.
                // Otherwise the flash starts at once.
                if (adsStatus == 0) {
                    runBlinkRedDot();
                } else {
                    runFinishFlash();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imageView.startAnimation(animation);

    }

    /**
     * Runs for up to 3000 ms with a 200 ms tick, so the dot toggles about 15 times. At the end it
     * is forced visible and the flash starts.
     */
    private void runBlinkRedDot() {

        new CountDownTimer(3000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (adsStatus == 0) {
                    if (redDotView.getVisibility() == View.VISIBLE) {
                        redDotView.setVisibility(View.GONE);
                    } else {
                        redDotView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The cancel stops onFinish from running, which would otherwise call
                    // runFinishFlash a second time.
                    runFinishFlash();
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                redDotView.setVisibility(View.VISIBLE);
                runFinishFlash();

            }
        }.start();
    }

    private void runFinishFlash() {
        flashLayout.setVisibility(View.VISIBLE);
        handler.postDelayed(runnableFlash, 200);

    }

    //call back
    public interface OnAnimationListener {

        void onStart();

        void onFinish();
    }
}
