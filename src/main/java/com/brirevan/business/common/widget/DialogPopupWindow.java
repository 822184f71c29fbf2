/*
 * Shows one full-screen, centred PopupWindow whose single inflated layout holds several
 * alternative sections: one-, two-, three- and four-button rows, their save rows, and a large
 * collect panel with an animation. Each public show method switches that layout into one mode. It
 * hides the sections it does not use, looks up the buttons of the chosen row, styles them with the
 * shared helpers, wires their taps to one of the nested listener interfaces, and then calls
 * showAtLocation. The same rootView is reused on every call, so visibility, images, texts and
 * click listeners left by one mode remain until a later mode overwrites them. Every method that
 * opens the window does nothing while it is already showing, and the isShow flag follows
 * showAtLocation and dismiss.
 */
package com.brirevan.business.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.brirevan.business.common.R;
import com.brirevan.business.common.utils.ViewUtils;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.util.UiBgUtil;
import com.brirevan.ui.widget.util.UiCommonUtil;

/**
 * The layout is inflated once, in the constructor. Every later show call reconfigures that same
 * view tree instead of building a new one, so its methods are meant to be called on the main
 * thread against a live root view.
 */
public class DialogPopupWindow {

    /**
     * Wraps rootView and is assigned only in the constructor. Its isShowing() is the guard each
     * show method checks before it touches the layout.
     */
    private PopupWindow popupWindow;
    /**
     * The inflated dialog layout. Every findViewById in the show methods searches this tree, and
     * it is the view the PopupWindow was built with.
     */
    private View rootView;
    /**
     * Cached animation data for the collect panel. The asynchronous asset load is started on every
     * showCollectBig call, but the synchronous read happens only while this is still null. After
     * that the cached value is reused for the frame math.
     */
    private LottieComposition lottieComposition;
    /**
     * Assigned only by showCollectBig. Until that method has run, it stays null and
     * showCollectEmojiSuccessEffect returns without doing anything.
     */
    private LottieAnimationView collectEmojiView;
    /**
     * Only showAtLocation and dismiss change this flag. The show methods guard on
     * popupWindow.isShowing() instead of reading it.
     */
    private boolean isShow;

    /**
     * Inflates with a null parent, so the layout's own root layout params are not applied, and the
     * window is sized MATCH_PARENT in both directions. The last PopupWindow argument, false, makes
     * the window non-focusable, and outside touches are switched off. Within this class the window
     * therefore closes only through the cancel and close buttons, the save buttons, the end of the
     * success animation, or a dismiss call from the caller.
     */
    public DialogPopupWindow(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_popupwindow, null);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setOutsideTouchable(false);
    }

    /**
     * Returns the flag kept by showAtLocation and dismiss. It does not query the PopupWindow
     * again, so it can differ from popupWindow.isShowing() if the window changes state by another
     * route.
     */
    public boolean isShow() {
        return isShow;
    }

    /**
     * Returns the view the PopupWindow was built with, which is rootView, so callers can reach
     * views of the dialog layout directly.
     */
    public View getContentView(){
        return popupWindow.getContentView();
    }

    /**
     * Plays the whole collect animation once, from progress 0 to 1, and closes the window when it
     * ends. It relies on showCollectBig having assigned collectEmojiView and set a composition on
     * it; before that first call it is a no-op.
     */
    public void showCollectEmojiSuccessEffect(){
        if (collectEmojiView == null) {
            return;
        }
        // Widens the range that showCollectBig pinned to a single frame. Without this,
        // playAnimation would only hold the first or last frame instead of running the full
        // animation.
        collectEmojiView.setMinAndMaxProgress(0f, 1f);
        collectEmojiView.playAnimation();
        // The listener removes itself when the animation ends. Repeated calls therefore do not
        // pile up listeners that would each call dismiss again on later runs of the same view.
        collectEmojiView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                collectEmojiView.removeAnimatorListener(this);
                dismiss();
            }
        });
    }

    /**
     * Shows the large collect panel. It hides every button row, shows the animation, the prompt
     * text and the close text, and pins the animation to one still frame that matches the current
     * collected state. isCollectSuccess true gives the last frame with the cancel-collect text;
     * false gives the first frame with the collect text. Tapping the prompt or the animation calls
     * collectListener.click(), and the window stays open after that tap.
     */
    public void showCollectBig(Context context, View root, CollectListener collectListener, boolean isCollectSuccess) {
        // While the window is open a second call is ignored entirely, so nothing in the panel is
        // reconfigured until dismiss has run.
        if (popupWindow.isShowing()) {
            return;
        }
        // Only this mode sets the blurred background on the root view, and the other show methods
        // never reset it. After this call the background therefore stays for every later mode on
        // the same instance.
        ViewUtils.setBackground(context, rootView, R.drawable.bg_blur_dialog);
        rootView.findViewById(R.id.rl_one_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_two_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_three_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_four_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.sv_four_root).setVisibility(View.GONE);

        // Kept in a field so that showCollectEmojiSuccessEffect can later replay the animation on
        // the same view.
        collectEmojiView = (LottieAnimationView) rootView.findViewById(R.id.collect_emoji_view);
        TextView clickCollectTv = (TextView) rootView.findViewById(R.id.click_collect_tv);
        TextView closeTv = (TextView) rootView.findViewById(R.id.close_tv);

        // Image assets referenced by the animation JSON are resolved from this assets folder,
        // which must be set before the composition is applied to the view.
        collectEmojiView.setImageAssetsFolder("collect_emoji_success/");
        collectEmojiView.enableMergePathsForKitKatAndAbove(true);
        // Starts an asynchronous load on every call. When it delivers, it replaces the cached
        // composition and turns looping off, but it never calls setComposition. The view therefore
        // keeps whichever composition is applied below in this call.
        LottieComposition.Factory.fromAssetFileName(context, "collect_emoji_success.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                lottieComposition = composition;
                collectEmojiView.loop(false);
            }
        });

        clickCollectTv.setVisibility(View.VISIBLE);
        collectEmojiView.setVisibility(View.VISIBLE);
        closeTv.setVisibility(View.VISIBLE);
        closeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // If the asynchronous load has not delivered yet, the composition is read synchronously on
        // the calling thread, because the progress math below needs its frame counts. This read
        // uses root's context rather than the context argument.
        if (lottieComposition == null) {
            lottieComposition = LottieComposition.Factory.fromFileSync(root.getContext(), "collect_emoji_success.json");
        }
        collectEmojiView.setComposition(lottieComposition);
        // Min and max progress are set to the same value, so playAnimation shows one still frame.
        // Progress is a frame number divided by durationFrames. For a composition running from
        // frame 0 to frame 60 with 60 duration frames, the success case gives 60 / 60 = 1.0, the
        // last frame, and the other case gives 0 / 60 = 0.0, the first frame.
        if (isCollectSuccess) {
            collectEmojiView.setMinAndMaxProgress(lottieComposition.getEndFrame() / lottieComposition.getDurationFrames(), lottieComposition.getEndFrame() / lottieComposition.getDurationFrames());
            collectEmojiView.playAnimation();
            clickCollectTv.setText(R.string.click_cancel_collect_success);
        } else {
            collectEmojiView.setMinAndMaxProgress(lottieComposition.getStartFrame() / lottieComposition.getDurationFrames(), lottieComposition.getStartFrame() / lottieComposition.getDurationFrames());
            collectEmojiView.playAnimation();
            clickCollectTv.setText(R.string.click_collect_text);
        }
        // The text and the animation forward to the same callback. With a null listener both taps
        // do nothing, and neither tap closes the window.
        clickCollectTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectListener == null) {
                    return;
                }
                collectListener.click();
            }
        });
        collectEmojiView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectListener == null) {
                    return;
                }
                collectListener.click();
            }
        });
        // This runs last, so the window appears only after every view in the panel has been
        // configured.
        showAtLocation(root);
    }

    /**
     * Styles one button as retract when isSelf is true and as delete otherwise, on the red
     * background in both cases. Only the icon and the text are set here; each caller binds the
     * matching tap separately. Callers hand in different slots, so the styled view is whichever
     * one the caller passes.
     */
    private void setRetractOrDelete(boolean isSelf, ImageView imgRetractOrDelete, TextView tvRetractOrDelete) {
        imgRetractOrDelete.setBackgroundResource(R.drawable.bg_red);
        if (isSelf) {
            tvRetractOrDelete.setText(R.string.retract_btn_text);
            imgRetractOrDelete.setImageResource(R.drawable.ic_retract);
        } else {
            tvRetractOrDelete.setText(R.string.delete);
            imgRetractOrDelete.setImageResource(R.drawable.delete);
        }
    }

    /**
     * Styles a collect button for its current state. When isCollected is true it shows the
     * collected icon with the cancel-collect text; otherwise it shows the to-collect icon with the
     * collect text. The background is the same in both states, and tapping the button does not
     * change its look.
     */
    private void setCollectOrNot(boolean isCollected, ImageView imgCollectOrNot, TextView tvCollectOrNot) {
        imgCollectOrNot.setBackgroundResource(R.drawable.weichat_circle_btn_no_collected_bg);
        if (isCollected) {
            imgCollectOrNot.setImageResource(R.drawable.ic_collected);
            tvCollectOrNot.setText(R.string.click_cancel_collect_success);
        } else {
            imgCollectOrNot.setImageResource(R.drawable.ic_to_collect);
            tvCollectOrNot.setText(R.string.collect_emoji_text);
        }
    }

    /**
     * Binds a cancel button to dismiss. Its body matches setImgCancel, and the show methods call
     * the two interchangeably.
     */
    private void setCancelListener(ImageView imgCancel) {
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Binds a cancel button to dismiss, exactly as setCancelListener does.
     */
    private void setImgCancel(ImageView imgCancel){
        imgCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Package-private. Binds the retract-or-delete button so that isSelf chooses retract() over
     * delete(). Neither branch closes the window, so closing after the action is left to the
     * listener or the caller.
     */
    void setShowDelete(DeleteListener deleteListener, ImageView imgRetractOrDelete, boolean isSelf) {
        imgRetractOrDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    if (isSelf) {
                        deleteListener.retract();
                    } else {
                        deleteListener.delete();
                    }
                }
            }
        });
    }

    /**
     * Shows the delete menu. isTwo picks the two-button row, with retract or delete on the left,
     * report on the right and a cancel button, over the one-button row with retract or delete and
     * cancel. isVisible shows or hides the save row of the chosen layout. The collect panel and
     * the three- and four-button rows are hidden first, because rootView keeps whatever the
     * previous mode left visible.
     */
    public void showDelete(View root, boolean isSelf, DeleteListener deleteListener, boolean isTwo, boolean isVisible) {
        if (popupWindow.isShowing()) {
            return;
        }
        rootView.findViewById(R.id.click_collect_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.collect_emoji_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.close_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_four_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.sv_four_root).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_three_btn).setVisibility(View.GONE);
        if (isTwo) {
            rootView.findViewById(R.id.rl_two_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_one_btn).setVisibility(View.GONE);
            // isVisible controls only the visibility of the save row. The save tap is still wired
            // below even when the row is hidden.
            rootView.findViewById(R.id.ll_two_save_root).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            ImageView imgCancel = (ImageView) rootView.findViewById(R.id.iv_delete_cancel);
            ImageView imgRetractOrDelete = (ImageView) rootView.findViewById(R.id.iv_left_two);
            ImageView imgReport = (ImageView) rootView.findViewById(R.id.iv_right_two);
            TextView tvRetractOrDelete = (TextView) rootView.findViewById(R.id.tv_left_two);
            TextView tvReport = (TextView) rootView.findViewById(R.id.tv_right_two);
            ImageView twoSaveIv = (ImageView) rootView.findViewById(R.id.iv_two_save_trigger);
            // Styling and tap binding touch different properties of the same button. setShowDelete
            // replaces any click listener that a previous mode left on this view.
            setRetractOrDelete(isSelf, imgRetractOrDelete, tvRetractOrDelete);
            setCancelListener(imgCancel);
            setShowDelete(deleteListener, imgRetractOrDelete, isSelf);
            // Report forwards to the listener without closing the window.
            imgReport.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.report();
                    }
                }
            });
            imgReport.setBackgroundResource(R.drawable.bg_orange);
            imgReport.setImageResource(R.drawable.ic_report);
            tvReport.setText(R.string.report_btn_text);
            setDeleteSaveListener(twoSaveIv, deleteListener);
        } else {
            rootView.findViewById(R.id.rl_two_btn).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_one_btn).setVisibility(View.VISIBLE);
            // Same rule for the one-button row: isVisible controls only whether its save row is
            // shown.
            rootView.findViewById(R.id.ll_one_save_root).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            ImageView imgCancel = (ImageView) rootView.findViewById(R.id.iv_cancle_one);
            ImageView imgRetractOrDelete = (ImageView) rootView.findViewById(R.id.iv_delete_one);
            TextView tvRetractOrDelete = (TextView) rootView.findViewById(R.id.tv_delete_one);
            ImageView oneSaveIv = (ImageView) rootView.findViewById(R.id.iv_one_save_trigger);
            setRetractOrDelete(isSelf, imgRetractOrDelete, tvRetractOrDelete);
            setImgCancel(imgCancel);
            setShowDelete(deleteListener, imgRetractOrDelete, isSelf);
            setDeleteSaveListener(oneSaveIv, deleteListener);
        }
        showAtLocation(root);
    }

    /**
     * Save calls the listener and then dismisses, which the other action buttons do not do. With a
     * null view or listener it returns without touching the view's existing click listener.
     */
    private void setDeleteSaveListener(ImageView saveTv, final DeleteListener deleteListener) {
        if (saveTv == null || deleteListener == null) {
            return;
        }

        saveTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.save();
                dismiss();
            }
        });
    }

    /**
     * Styles the first image as the green forward button with the relay text and binds its tap to
     * click(). It binds the second image's tap to retract() or delete() according to isSelf, and
     * leaves that image's look to setRetractOrDelete. It also accepts a RelayAndTtsListener, since
     * that interface extends RelayListener.
     */
    private void setShowRelay(RelayListener relayListener, boolean isSelf, ImageView imgRelay, ImageView imgRetractOrDelete, TextView tvRelay) {
        imgRelay.setBackgroundResource(R.drawable.bg_green);
        imgRelay.setImageResource(R.drawable.ic_forward);
        tvRelay.setText(R.string.relay_btn_text);
        imgRelay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relayListener != null) {
                    relayListener.click();
                }
            }
        });
        imgRetractOrDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relayListener != null) {
                    if (isSelf) {
                        relayListener.retract();
                    } else {
                        relayListener.delete();
                    }
                }
            }
        });
    }

    /**
     * Shows the relay menu. isThree picks the three-button row with relay on the left, retract or
     * delete on the right, a report button and cancel. Otherwise it uses the two-button row with
     * cancel and no report. isVisible shows or hides the save row of the chosen layout.
     */
    public void showRelay(View root, boolean isSelf, RelayListener relayListener, boolean isThree, boolean isVisible) {
        if (popupWindow.isShowing()) {
            return;
        }
        rootView.findViewById(R.id.click_collect_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.collect_emoji_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_one_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.close_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_four_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.sv_four_root).setVisibility(View.GONE);
        if (isThree) {
            rootView.findViewById(R.id.rl_two_btn).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_three_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_three_save_root).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            ImageView imgRelay = (ImageView) rootView.findViewById(R.id.iv_left);
            TextView tvRelay =(TextView) rootView.findViewById(R.id.tv_left);
            ImageView imgRetractOrDelete = (ImageView) rootView.findViewById(R.id.iv_right);
            ImageView imgCancel = (ImageView) rootView.findViewById(R.id.iv_cancel);
            TextView tvRetractOrDelete = (TextView)rootView.findViewById(R.id.tv_right) ;
            ImageView imgReport = (ImageView) rootView.findViewById(R.id.iv_report_with_reply_and_delete);
            TextView tvReport = (TextView) rootView.findViewById(R.id.tv_report_with_reply_and_delete);
            ImageView threeSaveIv = (ImageView) rootView.findViewById(R.id.iv_three_save_trigger);
            // Both calls work on the right-hand button but set different properties. The right
            // slot ends with the retract or delete look and tap, and the left slot with the relay
            // look and tap.
            setRetractOrDelete(isSelf, imgRetractOrDelete, tvRetractOrDelete);
            setShowRelay(relayListener, isSelf, imgRelay, imgRetractOrDelete, tvRelay);
            imgCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            imgReport.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (relayListener != null) {
                        relayListener.report();
                    }
                }
            });
            imgReport.setBackgroundResource(R.drawable.bg_orange);
            imgReport.setImageResource(R.drawable.ic_report);
            tvReport.setText(R.string.report_btn_text);
            setRelaySaveListener(threeSaveIv, relayListener);
        } else {
            rootView.findViewById(R.id.rl_two_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_three_btn).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_two_save_root).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            ImageView imgRelay = (ImageView) rootView.findViewById(R.id.iv_left_two);
            TextView tvRelay = (TextView)rootView.findViewById(R.id.tv_left_two);
            ImageView imgRetractOrDelete = (ImageView) rootView.findViewById(R.id.iv_right_two);
            TextView tvRetractOrDelete = (TextView)rootView.findViewById(R.id.tv_right_two);
            ImageView imgCancel = (ImageView) rootView.findViewById(R.id.iv_delete_cancel);
            ImageView twoSaveIv = (ImageView) rootView.findViewById(R.id.iv_two_save_trigger);
            // In the two-button row the views are handed over crosswise. The left view, held as
            // imgRelay, is styled as retract or delete, and setShowRelay receives the right view
            // as its relay button and the left view as its retract/delete button. The result is
            // retract or delete on the left and relay on the right, with each text matching its
            // tap.
            setRetractOrDelete(isSelf, imgRelay, tvRelay);
            setShowRelay(relayListener, isSelf, imgRetractOrDelete, imgRelay, tvRetractOrDelete);
            imgCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            setRelaySaveListener(twoSaveIv, relayListener);
        }
        showAtLocation(root);
    }

    /**
     * Save calls the listener and then dismisses. It is skipped when either argument is null,
     * which leaves any earlier listener on the view in place.
     */
    private void setRelaySaveListener(ImageView saveTv, final RelayListener relayListener) {
        if (saveTv == null || relayListener == null) {
            return;
        }

        saveTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                relayListener.save();
                dismiss();
            }
        });
    }

    /**
     * Binds the collect button to click() and the other button to retract() or delete() by isSelf.
     * Neither tap closes the window or updates the collected look; that look reflects only the
     * isCollected passed to showCollect.
     */
    private void setShowCollect(CollectListener collectListener, boolean isSelf, ImageView imgCollectOrNot, ImageView imgRetractOrDelete) {
        imgCollectOrNot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectListener != null) {
                    collectListener.click();
                }
            }
        });
        imgRetractOrDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectListener != null) {
                    if (isSelf) {
                        collectListener.retract();
                    } else {
                        collectListener.delete();
                    }
                }
            }
        });
    }

    /**
     * Shows the collect menu. isThree picks the three-button row with collect on the left, retract
     * or delete on the right, a report button and cancel. Otherwise it uses the two-button row.
     * isCollected chooses the collect button's icon and text, and isVisible shows or hides the
     * save row.
     */
    public void showCollect(View root, boolean isSelf, CollectListener collectListener, boolean isCollected, boolean isThree, boolean isVisible) {
        if (popupWindow.isShowing()) {
            return;
        }
        rootView.findViewById(R.id.click_collect_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.collect_emoji_view).setVisibility(View.GONE);

        rootView.findViewById(R.id.rl_one_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.close_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_four_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.sv_four_root).setVisibility(View.GONE);
        if (isThree) {
            rootView.findViewById(R.id.rl_two_btn).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_three_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_three_save_root).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            ImageView imgCollectOrNot = (ImageView) rootView.findViewById(R.id.iv_left);
            ImageView imgRetractOrDelete = (ImageView) rootView.findViewById(R.id.iv_right);
            TextView tvCollectOrNot = (TextView) rootView.findViewById(R.id.tv_left);
            ImageView imgCancel = (ImageView) rootView.findViewById(R.id.iv_cancel);
            TextView tvRetractOrDelete = (TextView)rootView.findViewById(R.id.tv_right) ;
            ImageView imgReport = (ImageView) rootView.findViewById(R.id.iv_report_with_reply_and_delete);
            TextView tvReport = (TextView) rootView.findViewById(R.id.tv_report_with_reply_and_delete);
            ImageView threeSaveIv = (ImageView) rootView.findViewById(R.id.iv_three_save_trigger);

            // The three calls split the work for each slot. The first sets the retract/delete look
            // on the right, the second sets the collect look on the left, and the third binds both
            // taps so that each one matches its look.
            setRetractOrDelete(isSelf, imgRetractOrDelete, tvRetractOrDelete);
            setCollectOrNot(isCollected, imgCollectOrNot, tvCollectOrNot);
            setShowCollect(collectListener, isSelf, imgCollectOrNot, imgRetractOrDelete);
            setImgCancel(imgCancel);
            imgReport.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (collectListener != null) {
                        collectListener.report();
                    }
                }
            });
            imgReport.setBackgroundResource(R.drawable.bg_orange);
            imgReport.setImageResource(R.drawable.ic_report);
            tvReport.setText(R.string.report_btn_text);

            setCollectSaveListener(threeSaveIv, collectListener);
        } else {
            rootView.findViewById(R.id.rl_two_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_three_btn).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_two_save_root).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            ImageView imgCollectOrNot = (ImageView) rootView.findViewById(R.id.iv_left_two);
            TextView tvCollectOrNot = (TextView) rootView.findViewById(R.id.tv_left_two);
            ImageView imgRetractOrDelete = (ImageView) rootView.findViewById(R.id.iv_right_two);
            TextView tvRetractOrDelete = (TextView)rootView.findViewById(R.id.tv_right_two);
            ImageView imgCancel = (ImageView) rootView.findViewById(R.id.iv_delete_cancel);
            ImageView twoSaveIv = (ImageView) rootView.findViewById(R.id.iv_two_save_trigger);
            // In the two-button row the views are passed crosswise. The left view receives the
            // retract or delete look, and the right view receives the collect look. setShowCollect
            // gets the right view as its collect button and the left view as its retract/delete
            // button, so each tap matches the look on its slot.
            setRetractOrDelete(isSelf, imgCollectOrNot, tvCollectOrNot);
            setCollectOrNot(isCollected, imgRetractOrDelete, tvRetractOrDelete);
            setShowCollect(collectListener, isSelf, imgRetractOrDelete, imgCollectOrNot);
            setCancelListener(imgCancel);
            setCollectSaveListener(twoSaveIv, collectListener);
        }
        showAtLocation(root);
    }

    /**
     * Save calls the listener and then dismisses. It is skipped when either argument is null.
     */
    private void setCollectSaveListener(ImageView saveTv, final CollectListener collectListener) {
        if (saveTv == null || collectListener == null) {
            return;
        }

        saveTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collectListener.save();
                dismiss();
            }
        });
    }

    /**
     * Binds three separate callbacks to three buttons: collect(), relay(), and retract() or
     * delete() by isSelf. Only taps are bound here; the caller sets the look of each button, and
     * none of these taps closes the window.
     */
    private void setShowCollectAndRelay(boolean isSelf, final CollectAndRelayListener collectAndRelayListener, ImageView imgCollectOrNot, ImageView imgRelay, ImageView imgRetractOrDelete) {
        imgCollectOrNot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectAndRelayListener != null) {
                    collectAndRelayListener.collect();
                }
            }
        });
        imgRelay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectAndRelayListener != null) {
                    collectAndRelayListener.relay();
                }
            }
        });
        imgRetractOrDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectAndRelayListener != null) {
                    if (isSelf) {
                        collectAndRelayListener.retract();
                    } else {
                        collectAndRelayListener.delete();
                    }
                }
            }
        });
    }

    /**
     * Shows the menu that has both collect and relay. isFour picks the four-button row: collect,
     * relay, retract or delete, report, and its own cancel. Otherwise it uses the three-button
     * row, which has one slot fewer, so the report slot takes the retract/delete role there.
     * isVisible shows or hides the save row of the chosen layout.
     */
    public void showCollectAndRelay(View root, boolean isSelf, final CollectAndRelayListener collectAndRelayListener, boolean isCollected, boolean isFour, boolean isVisible) {
        if (popupWindow.isShowing()) {
            return;
        }
        rootView.findViewById(R.id.click_collect_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.collect_emoji_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_one_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.close_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_two_btn).setVisibility(View.GONE);
        if (isFour) {
            rootView.findViewById(R.id.rl_three_btn).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_four_btn).setVisibility(View.VISIBLE);
            // The four-button row and sv_four_root are shown or hidden together in every mode of
            // this class.
            rootView.findViewById(R.id.sv_four_root).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_four_save_root).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            ImageView imgCollect = (ImageView) rootView.findViewById(R.id.iv_collect);
            ImageView imgRelay =  (ImageView) rootView.findViewById(R.id.iv_relay);
            ImageView imgCancel = (ImageView) rootView.findViewById(R.id.iv_cancle);
            ImageView imgRetractOrDelete = (ImageView) rootView.findViewById(R.id.iv_delete);
            TextView tvCollect = (TextView) rootView.findViewById(R.id.tv_collect);
            TextView tvRetractOrDelete = (TextView) rootView.findViewById(R.id.tv_delete);
            TextView tvRelay = (TextView) rootView.findViewById(R.id.tv_relay);
            ImageView imgReport = (ImageView) rootView.findViewById(R.id.iv_report_with_all_choose);
            ImageView fourSaveIv = (ImageView) rootView.findViewById(R.id.iv_four_save_trigger);
            setRetractOrDelete(isSelf, imgRetractOrDelete, tvRetractOrDelete);
            setCollectOrNot(isCollected, imgCollect, tvCollect);
            imgRelay.setBackgroundResource(R.drawable.bg_green);
            imgRelay.setImageResource(R.drawable.ic_forward);
            tvRelay.setText(R.string.relay_btn_text);
            setShowCollectAndRelay(isSelf, collectAndRelayListener, imgCollect, imgRelay, imgRetractOrDelete);
            setImgCancel(imgCancel);
            setSaveListener(fourSaveIv, collectAndRelayListener);
            // Report forwards to the listener without closing the window.
            imgReport.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (collectAndRelayListener != null) {
                        collectAndRelayListener.report();
                    }
                }
            });
            imgReport.setBackgroundResource(R.drawable.bg_orange);

        } else {
            rootView.findViewById(R.id.rl_three_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_four_btn).setVisibility(View.GONE);
            rootView.findViewById(R.id.sv_four_root).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_three_save_root).setVisibility(isVisible ? View.VISIBLE : View.GONE);

            ImageView imgCollect = (ImageView) rootView.findViewById(R.id.iv_left);
           ImageView imgRelay = (ImageView) rootView.findViewById(R.id.iv_right);
            ImageView imgCancel = (ImageView) rootView.findViewById(R.id.iv_cancel);
           ImageView imgReport = (ImageView) rootView.findViewById(R.id.iv_report_with_reply_and_delete);
            ImageView threeSaveIv = (ImageView) rootView.findViewById(R.id.iv_three_save_trigger);
            TextView tvCollectOrNot = (TextView) rootView.findViewById(R.id.tv_left);
            TextView tvRelay = (TextView) rootView.findViewById(R.id.tv_right);
            TextView tvReport = (TextView) rootView.findViewById(R.id.tv_report_with_reply_and_delete);

            // In the three-button row the report slot becomes the retract or delete button. It
            // gets that look here and that tap through setShowCollectAndRelay, so this layout
            // offers no report action.
            setRetractOrDelete(isSelf, imgReport, tvReport);
            setCollectOrNot(isCollected, imgCollect, tvCollectOrNot);
            setSaveListener(threeSaveIv, collectAndRelayListener);
            imgRelay.setBackgroundResource(R.drawable.bg_green);
            imgRelay.setImageResource(R.drawable.ic_forward);
            tvRelay.setText(R.string.relay_btn_text);
            setShowCollectAndRelay(isSelf, collectAndRelayListener, imgCollect, imgRelay, imgReport);
            setImgCancel(imgCancel);
        }
        showAtLocation(root);
    }

    /**
     * Save calls the listener and then dismisses. It is skipped when either argument is null.
     */
    private void setSaveListener(ImageView saveTv, final CollectAndRelayListener collectAndRelayListener) {
        if (saveTv == null || collectAndRelayListener == null) {
            return;
        }

        saveTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collectAndRelayListener.save();
                dismiss();
            }
        });
    }

    /**
     * Builds the to-word button. It gets a rounded two-colour gradient with a pressed mask and a
     * radius of 30 dp converted to pixels through the context, the transfer icon and text, and a
     * tap that calls click(). It also binds the retract/delete button by isSelf. The context is
     * needed for the drawable and the dp conversion.
     */
    private void setShowDeleteAndWordMsg(Context context, boolean isSelf, RelayListener relayListener, ImageView imgRetractOrDelete, ImageView imgWord, TextView tvWord) {
        imgWord.setBackground(UiBgUtil.getGradientRoundStateDrawable(context,
                new int[]{R.color.color_2dbaf7, R.color.color_007aff},
                UiConstants.Color.MASK, UiCommonUtil.dp2Px(context, 30.0F)));
        imgWord.setImageResource(R.drawable.transfer_text);
        tvWord.setText(R.string.to_word);
        imgWord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relayListener != null) {
                    relayListener.click();
                }
            }
        });
        imgRetractOrDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relayListener != null) {
                    if (isSelf) {
                        relayListener.retract();
                    } else {
                        relayListener.delete();
                    }
                }
            }
        });
    }

    /**
     * Same construction as the to-word helper, but with the text-to-voice icon and text. The voice
     * tap calls ttsClick(), and the retract/delete tap is chosen by isSelf.
     */
    private void setShowDeleteAndToVoiceMsg(Context context, boolean isSelf, RelayAndTtsListener relayAndTtsListener, ImageView imgRetractOrDelete, ImageView imgVoice, TextView tvVoice) {
        imgVoice.setBackground(UiBgUtil.getGradientRoundStateDrawable(context,
                new int[]{R.color.color_2dbaf7, R.color.color_007aff},
                UiConstants.Color.MASK, UiCommonUtil.dp2Px(context, 30.0F)));
        imgVoice.setImageResource(R.drawable.ic_text_to_voice);
        tvVoice.setText(R.string.string_text_voice);
        imgVoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relayAndTtsListener != null) {
                    relayAndTtsListener.ttsClick();
                }
            }
        });
        imgRetractOrDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relayAndTtsListener != null) {
                    if (isSelf) {
                        relayAndTtsListener.retract();
                    } else {
                        relayAndTtsListener.delete();
                    }
                }
            }
        });
    }

    /**
     * Returns early when context is null because the button backgrounds are built from it. The
     * save row of the chosen layout is hidden.
     */
    public void showDeleteAndWordMsg(Context context, View root, boolean isSelf, RelayListener relayListener, boolean isThree) {
        if (popupWindow.isShowing() || context == null) {
            return;
        }
        rootView.findViewById(R.id.click_collect_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.collect_emoji_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_one_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.close_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_four_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.sv_four_root).setVisibility(View.GONE);
        if (isThree) {
            rootView.findViewById(R.id.rl_two_btn).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_three_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_three_save_root).setVisibility(View.GONE);
            ImageView imgWord = (ImageView) rootView.findViewById(R.id.iv_left);
            TextView tvWord = (TextView) rootView.findViewById(R.id.tv_left);
            ImageView imgRetractOrDelete = (ImageView) rootView.findViewById(R.id.iv_right);
            ImageView imgCancel = (ImageView) rootView.findViewById(R.id.iv_cancel);
            TextView tvRetractOrDelete = (TextView)rootView.findViewById(R.id.tv_right);
            ImageView imgReport = (ImageView) rootView.findViewById(R.id.iv_report_with_reply_and_delete);
            TextView tvReport = (TextView) rootView.findViewById(R.id.tv_report_with_reply_and_delete);
            // The left view is styled as retract or delete and then passed to the helper as its
            // retract/delete button. The right view becomes the to-word button and carries its
            // text, because the helper's image parameters are in retract/delete, then word order.
            setRetractOrDelete(isSelf, imgWord, tvWord);
            setShowDeleteAndWordMsg(context, isSelf, relayListener, imgWord, imgRetractOrDelete, tvRetractOrDelete);
            imgCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Report forwards to the listener without closing the window.
            imgReport.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (relayListener != null) {
                        relayListener.report();
                    }
                }
            });
            imgReport.setBackgroundResource(R.drawable.bg_orange);
            imgReport.setImageResource(R.drawable.ic_report);
            tvReport.setText(R.string.report_btn_text);
        } else {
            rootView.findViewById(R.id.rl_two_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_two_save_root).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_three_btn).setVisibility(View.GONE);
            ImageView imgWord = (ImageView) rootView.findViewById(R.id.iv_left_two);
            TextView tvWord = (TextView) rootView.findViewById(R.id.tv_left_two);
            ImageView imgRetractOrDelete = (ImageView) rootView.findViewById(R.id.iv_right_two);
            TextView tvRetractOrDeleteTwo = (TextView)rootView.findViewById(R.id.tv_right_two) ;
            ImageView imgCancel = (ImageView) rootView.findViewById(R.id.iv_delete_cancel);
            // Same crosswise hand-over as the three-button branch. Retract or delete ends up on
            // the left and to-word on the right of the two-button row.
            setRetractOrDelete(isSelf, imgWord, tvWord);
            setShowDeleteAndWordMsg(context, isSelf, relayListener, imgWord, imgRetractOrDelete, tvRetractOrDeleteTwo);
            setCancelListener(imgCancel);
        }
        showAtLocation(root);
    }

    /**
     * Same shape as the to-word helper, but with a light grey gradient, the retract icon and the
     * pack-up text, and the tap calls click(). Its first image parameter is the pack-up button and
     * its second the retract/delete button, the reverse of setShowDeleteAndWordMsg.
     */
    private void setShowDeleteAndUpWordMsg(Context context, boolean isSelf, RelayListener relayListener, ImageView imgUpWord, ImageView imgRetractOrDelete, TextView tvUpWord) {
        imgUpWord.setBackground(UiBgUtil.getGradientRoundStateDrawable(context,
                new int[]{R.color.color_fafafa, R.color.color_eeeeee},
                UiConstants.Color.MASK, UiCommonUtil.dp2Px(context, 30.0F)));
        imgUpWord.setImageResource(R.drawable.retract);
        tvUpWord.setText(R.string.pack_up_word);
        imgUpWord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relayListener != null) {
                    relayListener.click();
                }
            }
        });
        imgRetractOrDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relayListener != null) {
                    if (isSelf) {
                        relayListener.retract();
                    } else {
                        relayListener.delete();
                    }
                }
            }
        });
    }

    /**
     * Same layout switch as showDeleteAndWordMsg, with the pack-up button in place of the word
     * button. The save row of the chosen layout is hidden.
     */
    public void showDeleteAndUpWordMsg(Context context, View root, boolean isSelf, RelayListener relayListener, boolean isThree) {
        if (popupWindow.isShowing() || context == null) {
            return;
        }
        rootView.findViewById(R.id.click_collect_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.collect_emoji_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_one_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.close_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_four_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.sv_four_root).setVisibility(View.GONE);
        if (isThree) {
            rootView.findViewById(R.id.rl_two_btn).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_three_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_three_save_root).setVisibility(View.GONE);

            ImageView imgReport = (ImageView) rootView.findViewById(R.id.iv_report_with_reply_and_delete);
            TextView tvReport = (TextView) rootView.findViewById(R.id.tv_report_with_reply_and_delete);
            ImageView imgUpWord = (ImageView) rootView.findViewById(R.id.iv_left);
            TextView tvUpWord = (TextView) rootView.findViewById(R.id.tv_left);
            ImageView imgRetractOrDelete = (ImageView) rootView.findViewById(R.id.iv_right);
            ImageView imgCancel = (ImageView) rootView.findViewById(R.id.iv_cancel);
            TextView tvRetractOrDelete = (TextView) rootView.findViewById(R.id.tv_right);

            // The left view gets the retract or delete look. The helper receives the right view as
            // its pack-up button and the left view as its retract/delete button, so pack-up with
            // its text sits on the right.
            setRetractOrDelete(isSelf, imgUpWord, tvUpWord);
            setShowDeleteAndUpWordMsg(context, isSelf, relayListener, imgRetractOrDelete, imgUpWord, tvRetractOrDelete);
            setImgCancel(imgCancel);
            // Report forwards to the listener without closing the window.
            imgReport.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (relayListener != null) {
                        relayListener.report();
                    }
                }
            });
            imgReport.setBackgroundResource(R.drawable.bg_orange);
            imgReport.setImageResource(R.drawable.ic_report);
            tvReport.setText(R.string.report_btn_text);

        } else {
            rootView.findViewById(R.id.rl_two_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_two_save_root).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_three_btn).setVisibility(View.GONE);

            ImageView imgUpWord = (ImageView) rootView.findViewById(R.id.iv_left_two);
            TextView tvUpWord = (TextView) rootView.findViewById(R.id.tv_left_two);
            ImageView imgRetractOrDelete = (ImageView) rootView.findViewById(R.id.iv_right_two);
            ImageView imgCancel = (ImageView) rootView.findViewById(R.id.iv_delete_cancel);
            TextView tvRetractOrDelete = (TextView)rootView.findViewById(R.id.tv_right_two) ;

            // Same hand-over in the two-button row. Retract or delete ends up on the left and
            // pack-up on the right.
            setRetractOrDelete(isSelf, imgUpWord, tvUpWord);
            setShowDeleteAndUpWordMsg(context, isSelf, relayListener, imgRetractOrDelete, imgUpWord, tvRetractOrDelete);
            setCancelListener(imgCancel);
        }
        showAtLocation(root);
    }

    /**
     * Pack-up button with the light grey gradient and the retract icon. Its tap is reported
     * through deleteListener.delete(), and no retract or delete option is bound here. The text is
     * set after the tap is bound, but the order has no effect.
     */
    private void setShowBackAndUpWordMsg(Context context, DeleteListener deleteListener, ImageView imgUpWord, TextView tvUpWord) {
        imgUpWord.setBackground(UiBgUtil.getGradientRoundStateDrawable(context,
                new int[]{R.color.color_fafafa, R.color.color_eeeeee},
                UiConstants.Color.MASK, UiCommonUtil.dp2Px(context, 30.0F)));
        imgUpWord.setImageResource(R.drawable.retract);
        imgUpWord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.delete();
                }
            }
        });
        tvUpWord.setText(R.string.pack_up_word);
    }

    /**
     * isTwo picks the two-button row with report, otherwise the one-button row whose single action
     * is pack-up. The save row of the chosen layout is hidden.
     */
    public void showBackAndUpWordMsg(Context context, View root, DeleteListener deleteListener, boolean isTwo) {
        if (popupWindow.isShowing() || context == null) {
            return;
        }
        rootView.findViewById(R.id.click_collect_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.collect_emoji_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.close_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_four_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.sv_four_root).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_three_btn).setVisibility(View.GONE);
        if (isTwo) {
            rootView.findViewById(R.id.rl_one_btn).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_two_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_two_save_root).setVisibility(View.GONE);
            // Left slot of the two-button row becomes report and right slot becomes pack-up.
            // Cancel is wired before the styling, which does not depend on the order.
            ImageView imgReport = (ImageView) rootView.findViewById(R.id.iv_left_two);
            TextView tvReport = (TextView) rootView.findViewById(R.id.tv_left_two);
            ImageView imgCancel = (ImageView) rootView.findViewById(R.id.iv_delete_cancel);
            ImageView imgUpWord = (ImageView) rootView.findViewById(R.id.iv_right_two);
            TextView tvUpWord = (TextView) rootView.findViewById(R.id.tv_right_two);
            setCancelListener(imgCancel);

            setShowBackAndUpWordMsg(context, deleteListener, imgUpWord, tvUpWord);
            imgReport.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.report();
                    }
                }
            });
            imgReport.setBackgroundResource(R.drawable.bg_orange);
            imgReport.setImageResource(R.drawable.ic_report);
            tvReport.setText(R.string.report_btn_text);
        } else {
            // The single slot of the one-button row becomes the pack-up button, although its view
            // ids carry the delete name. Tapping it still reaches deleteListener.delete().
            rootView.findViewById(R.id.rl_one_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_one_save_root).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_two_btn).setVisibility(View.GONE);
            ImageView imgDelete = (ImageView) rootView.findViewById(R.id.iv_delete_one);
            TextView tvDelete = (TextView) rootView.findViewById(R.id.tv_delete_one);
            ImageView imgCancel = (ImageView) rootView.findViewById(R.id.iv_cancle_one);
            setShowBackAndUpWordMsg(context, deleteListener, imgDelete, tvDelete);
            setImgCancel(imgCancel);
        }
        showAtLocation(root);
    }

    /**
     * Text-to-voice menu. It has the same layout switch as showDeleteAndWordMsg, with the voice
     * button bound to ttsClick(). isThree adds the report button, and both layouts keep their save
     * row hidden. It returns early when the context is null, since the helper builds the voice
     * button's drawable from it.
     */
    public void showDeleteAndToVoiceMag(Context context, View root, boolean isSelf, RelayAndTtsListener relayAndTtsListener, boolean isThree) {
        if (popupWindow.isShowing() || context == null) {
            return;
        }
        rootView.findViewById(R.id.click_collect_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.collect_emoji_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_one_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.close_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_four_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.sv_four_root).setVisibility(View.GONE);
        if (isThree) {
            rootView.findViewById(R.id.rl_two_btn).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_three_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_three_save_root).setVisibility(View.GONE);
            ImageView imgVoice = (ImageView) rootView.findViewById(R.id.iv_left);
            TextView tvVoice = (TextView) rootView.findViewById(R.id.tv_left);
            ImageView imgRetractOrDelete = (ImageView) rootView.findViewById(R.id.iv_right);
            ImageView imgCancel = (ImageView) rootView.findViewById(R.id.iv_cancel);
            TextView tvRetractOrDelete = (TextView) rootView.findViewById(R.id.tv_right);
            ImageView imgReport = (ImageView) rootView.findViewById(R.id.iv_report_with_reply_and_delete);
            TextView tvReport = (TextView) rootView.findViewById(R.id.tv_report_with_reply_and_delete);

            // The left view is styled as retract or delete and then handed to the helper as its
            // retract/delete button. The right view becomes the voice button with its text.
            setRetractOrDelete(isSelf, imgVoice, tvVoice);
            setShowDeleteAndToVoiceMsg(context, isSelf, relayAndTtsListener, imgVoice, imgRetractOrDelete, tvRetractOrDelete);
            setCancelListener(imgCancel);
            // Report forwards to the listener without closing the window.
            imgReport.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (relayAndTtsListener != null) {
                        relayAndTtsListener.report();
                    }
                }
            });
            imgReport.setBackgroundResource(R.drawable.bg_orange);
            imgReport.setImageResource(R.drawable.ic_report);
            tvReport.setText(R.string.report_btn_text);
        } else {
            rootView.findViewById(R.id.rl_two_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_two_save_root).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_three_btn).setVisibility(View.GONE);
            ImageView imgVoice = (ImageView) rootView.findViewById(R.id.iv_left_two);
            TextView tvVoice = (TextView) rootView.findViewById(R.id.tv_left_two);
            ImageView imgRetractOrDelete = (ImageView) rootView.findViewById(R.id.iv_right_two);
            TextView tvRetractOrDelete = (TextView)rootView.findViewById(R.id.tv_right_two);
            ImageView imgCancel = (ImageView) rootView.findViewById(R.id.iv_delete_cancel);

            // Same hand-over in the two-button row. Retract or delete ends up on the left and
            // text-to-voice on the right.
            setRetractOrDelete(isSelf, imgVoice, tvVoice);
            setShowDeleteAndToVoiceMsg(context, isSelf, relayAndTtsListener, imgVoice, imgRetractOrDelete, tvRetractOrDelete);
            setCancelListener(imgCancel);
        }
        showAtLocation(root);
    }

    /**
     * Combines relay, retract or delete, and text-to-voice. isFour uses the four-button row, whose
     * report slot keeps a report tap. Otherwise it uses the three-button row, whose report slot
     * becomes the voice button. Both save rows are hidden, and a null context returns early
     * because the voice button's drawable needs it.
     */
    public void showDeleteRelayAndToVoiceMag(Context context, View root, boolean isSelf, RelayAndTtsListener relayAndTtsListener, boolean isFour) {
        if (popupWindow.isShowing() || context == null) {
            return;
        }
        rootView.findViewById(R.id.click_collect_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.collect_emoji_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_one_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.close_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_two_btn).setVisibility(View.GONE);
        if (isFour) {
            rootView.findViewById(R.id.rl_three_btn).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_four_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sv_four_root).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_four_save_root).setVisibility(View.GONE);

            ImageView imgCollect = (ImageView) rootView.findViewById(R.id.iv_collect);
            ImageView imgRelay =  (ImageView) rootView.findViewById(R.id.iv_relay);
            ImageView imgCancel = (ImageView) rootView.findViewById(R.id.iv_cancle);
            ImageView imgRetractOrDelete = (ImageView) rootView.findViewById(R.id.iv_delete);
            TextView tvCollect = (TextView) rootView.findViewById(R.id.tv_collect);
            TextView tvRetractOrDelete = (TextView) rootView.findViewById(R.id.tv_delete);

            ImageView imgReport = (ImageView) rootView.findViewById(R.id.iv_report_with_all_choose);
            TextView tvRelay = (TextView) rootView.findViewById(R.id.tv_relay);

            // The four slots are reassigned by role. setShowRelay turns the collect slot into the
            // relay button and binds the relay slot to retract or delete. setRetractOrDelete gives
            // the relay slot that look and text. setShowDeleteAndToVoiceMsg then turns the delete
            // slot into the voice button and binds the relay slot again to the same retract/delete
            // action.
            setShowRelay(relayAndTtsListener, isSelf, imgCollect, imgRelay, tvCollect);
            setRetractOrDelete(isSelf, imgRelay, tvRelay);
            setShowDeleteAndToVoiceMsg(context, isSelf, relayAndTtsListener, imgRelay, imgRetractOrDelete, tvRetractOrDelete);
            setCancelListener(imgCancel);

            // Report forwards to the listener without closing the window. Only the tap is bound
            // here, not the look.
            imgReport.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (relayAndTtsListener != null) {
                        relayAndTtsListener.report();
                    }
                }
            });
        } else {
            rootView.findViewById(R.id.rl_three_btn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_four_btn).setVisibility(View.GONE);
            rootView.findViewById(R.id.sv_four_root).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_three_save_root).setVisibility(View.GONE);

            ImageView imgRelay = (ImageView) rootView.findViewById(R.id.iv_left);
            ImageView imgRetractOrDelete = (ImageView) rootView.findViewById(R.id.iv_right);
            ImageView imgCancel = (ImageView) rootView.findViewById(R.id.iv_cancel);
            ImageView imgReport = (ImageView) rootView.findViewById(R.id.iv_report_with_reply_and_delete);

            TextView tvRelay = (TextView) rootView.findViewById(R.id.tv_left);
            TextView tvRetractOrDelete = (TextView)rootView.findViewById(R.id.tv_right);
            TextView tvReport = (TextView) rootView.findViewById(R.id.tv_report_with_reply_and_delete);

            // In the three-button row: the left slot becomes relay, the right slot gets the
            // retract or delete look and tap, and the report slot becomes the voice button with
            // the voice text in place of report.
            setShowRelay(relayAndTtsListener, isSelf, imgRelay, imgRetractOrDelete, tvRelay);
            setRetractOrDelete(isSelf, imgRetractOrDelete, tvRetractOrDelete);
            setShowDeleteAndToVoiceMsg(context, isSelf, relayAndTtsListener, imgRetractOrDelete, imgReport, tvReport);
            setCancelListener(imgCancel);
        }
        showAtLocation(root);
    }

    /**
     * Centres the window with zero offset. The root argument is used to find the window to attach
     * to, not to position the popup relative to it.
     */
    private void showAtLocation(View root) {
        popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
        if (!isShow) {
            isShow = true;
        }
    }

    /**
     * Can be called whether or not the window is open. PopupWindow ignores dismiss on a window
     * that is not showing, and the flag is cleared either way. Every cancel, close and save tap in
     * this class ends here.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (isShow) {
            isShow = false;
        }
    }

    /**
     * Null-tolerant wrapper, so a caller holding a reference that may be null can close the window
     * without its own check.
     */
    public static void dismiss(DialogPopupWindow dialogPopupWindow) {
        if (dialogPopupWindow == null) {
            return;
        }
        dialogPopupWindow.dismiss();
    }

    /**
     * Callbacks for showDelete and showBackAndUpWordMsg. In the second mode the pack-up button
     * reports through delete(). Of these four callbacks, only save() is followed by an automatic
     * dismiss.
     */
    public interface DeleteListener {
        void delete();
        void retract();
        void save();
        void report();
    }

    /**
     * Callbacks for showRelay and the to-word and pack-up modes. click() is the relay, to-word or
     * pack-up tap depending on the mode, and only save() is followed by an automatic dismiss.
     */
    public interface RelayListener {
         void click();
         void delete(); //delete message
         void retract(); //retract message
         void save();
         void report();
    }

    /**
     * Callbacks for showCollect and showCollectBig. click() is the collect button's tap in the
     * first mode and the prompt or animation tap in the second. Only save() is followed by an
     * automatic dismiss.
     */
    public interface CollectListener {
        void click();
        void delete();
        void retract();
        void save();
        void report();
    }

    /**
     * Callbacks for showCollectAndRelay, with collect and relay as separate methods instead of a
     * shared click(). Only save() is followed by an automatic dismiss.
     */
    public interface CollectAndRelayListener {
        void collect();
        void relay();
        void delete();
        void retract();

        void save();
        void report();
    }

    /**
     * Extends RelayListener so the voice modes can reuse setShowRelay. ttsClick() is the voice
     * button's tap, and click() is the relay tap in showDeleteRelayAndToVoiceMag.
     */
    public interface RelayAndTtsListener extends RelayListener {
        void ttsClick();
    }
}
