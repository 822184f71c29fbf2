/*
 * Shows a full-screen dialog with a map snapshot of a location's goal coordinates and its POI
 * name. The user can cancel or send the snapshot bitmap to the callback. showSendLocationDialog
 * inflates the layout and builds a screenshot MapView on a background thread, then assembles and
 * shows the dialog on the UI thread. Once the map loads or finishes rendering, a screenshot
 * listener puts the captured bitmap into the ImageView, and the send button only forwards a bitmap
 * that has arrived there. Cancel, send and dialog-cancel each end by calling onDestroy on the same
 * map SDK instance.
 */
package com.brirevan.location.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.location.R;
import com.brirevan.location.bean.LocationInfo;
import com.brirevan.location.callback.ISendLocationDialogCallback;
import com.brirevan.log.LogUtil;
import com.brirevan.map.interfaces.MapScreenshotListener;
import com.brirevan.map.model.XtcMapSdk;
import com.brirevan.ui.widget.button.DoubleFlatButton;

public class SendLocationDialogManager {
    public static final String TAG = "SendLocationDialogManager";
    private final Context context;
    private Dialog dialog;
    private final ISendLocationDialogCallback callback;
    private FrameLayout frameLayout;

    public SendLocationDialogManager(Context context, ISendLocationDialogCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void showSendLocationDialog(LocationInfo locationInfo, XtcMapSdk mapSdk) {
        // A null SDK falls back to XtcMapSdk.getInstance(). That one instance is then captured by
        // every lambda and listener created below.
        XtcMapSdk mapSdk1 = mapSdk == null ? XtcMapSdk.getInstance() : mapSdk;
        LogUtil.d(TAG, "showSendLocationDialog");
        mapSdk1.removeMapView();
        HandlerUtil.runOnBackground(() -> {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_send_location, null, false);
            // The goal coordinates are parsed with Double.parseDouble. A null string throws
            // NullPointerException and a non-numeric one throws NumberFormatException, both before
            // the UI step is posted.
            MapView mapView = mapSdk1.onScreenshotMapView(context, Double.parseDouble(locationInfo.getLocation().getGoalLatitude()), Double.parseDouble(locationInfo.getLocation().getGoalLongitude()), R.drawable.ic_navigation_destination, false, 20);
            HandlerUtil.runOnUIThread(() -> {
                // When createSendLocationDialog returns null, showDialog shows nothing. The
                // isShowing check then ensures the cancel listener is attached only to a dialog
                // that is on screen.
                showDialog(createSendLocationDialog(locationInfo, mapSdk1, view, mapView));
                if (dialog != null && dialog.isShowing()) {
                    // Cancelling the dialog, for example with back, notifies the callback and
                    // destroys the map SDK, the same as the cancel button.
                    dialog.setOnCancelListener(d -> {
                        callback.onCancelClick();
                        mapSdk1.onDestroy();
                    });
                }
            });
        });
    }

    private View createSendLocationDialog(LocationInfo locationInfo, XtcMapSdk mapSdk, View view, MapView mapView) {
        // Returning null makes showDialog return without showing anything.
        if (mapView == null) {
            LogUtil.d(TAG, "createSendLocationDialog mapView is null");
            return null;
        }
        LogUtil.d(TAG, "createSendLocationDialog");
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        final ImageView ivMap = (ImageView) view.findViewById(R.id.iv_map);
        tvContent.setText(locationInfo.getGoalPoi());

        frameLayout = (FrameLayout) view.findViewById(R.id.fl_map_dialog);
        // A View can have only one parent, so the MapView is detached from any previous container
        // first. Otherwise addView would throw IllegalStateException.
        ViewParent parent = mapView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mapView);
            LogUtil.d(TAG, "createSendLocationDialog: removeView");
        }
        // Index 0 puts the map beneath any children the frame already holds.
        frameLayout.addView(mapView, 0);
        // After addView the MapView carries FrameLayout.LayoutParams, which makes this cast hold.
        // The map is then fixed at 600 by 300 pixels.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mapView.getLayoutParams();
        layoutParams.width = 600;
        layoutParams.height = 300;
        mapView.setLayoutParams(layoutParams);

        // The map-loaded callback and the render-finished callback both install a screenshot
        // listener that fills the same ImageView. A null bitmap is ignored, so the view keeps
        // whatever image it already showed.
        mapView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                LogUtil.d(TAG, "onMapLoaded");
                mapSdk.setOnScreenshotListener(new MapScreenshotListener() {
                    @Override
                    public void onScreenShotResult(Bitmap bitmap) {
                        if (bitmap != null) {
                            ivMap.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
        mapView.getMap().setOnMapRenderCallbadk(new BaiduMap.OnMapRenderCallback() {
            @Override
            public void onMapRenderFinished() {
                LogUtil.d(TAG, "onMapRenderFinished");
                mapSdk.setOnScreenshotListener(new MapScreenshotListener() {
                    @Override
                    public void onScreenShotResult(Bitmap bitmap) {
                        if (bitmap != null) {
                            ivMap.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
        initListener(view, mapView, mapSdk, ivMap);
        return view;
    }

    /**
     * Does nothing when the context or layout is missing, or when the host activity is finishing
     * or destroyed, because showing a dialog on a dead window fails.
     */
    private void showDialog(View layout) {

        if (context == null) {
            return;
        }

        if (layout == null) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity != null && (activity.isDestroyed() || activity.isFinishing())) {
            LogUtil.d(TAG, "showDialog: activity ia finish");
            return;
        }
        // One Dialog is reused per manager, and a visible one is dismissed before its content is
        // replaced.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.dialog_default);
        } else {
            dialog.dismiss();
        }
        // Without a window, the content is never set and the dialog is not shown.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(layout);
            WindowManager.LayoutParams params = window.getAttributes();
            // Match-parent width and height, together with zero decor padding, make the dialog
            // fill the screen.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(params);
            dialog.show();
        }
    }

    /**
     * Dismisses only a visible dialog, so a second call does nothing.
     */
    private void cancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The left button cancels and the right area sends. Each notifies the callback first, then
     * dismisses the dialog and destroys the map SDK.
     */
    private void initListener(View view, MapView mapView, XtcMapSdk mapSdk, ImageView imageView) {
        DoubleFlatButton mRemindButton = (DoubleFlatButton) view.findViewById(R.id.dfb_remind);
        int[] color_gray = {R.color.color_555555, R.color.color_444444};
        int[] color_blue = {R.color.color_0ccbf5, R.color.color_3285ff};
        mRemindButton.setLeftBgColorIdArray(color_gray);
        mRemindButton.getLeftButton().setText(R.string.cancel);
        mRemindButton.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onCancelClick();
                cancelDialog();
                mapSdk.onDestroy();
            }
        });
        mRemindButton.setRightBgColorIdArray(color_blue);
        mRemindButton.getRightButton().setText(R.string.send);
        mRemindButton.getRightArea().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Send is ignored until a screenshot has been set on the ImageView as a
                // BitmapDrawable. instanceof is false for a null drawable, so this check also
                // covers the case with no image.
                if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
                    LogUtil.d(TAG, "send : drawable is null");
                    return;
                }
                BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap == null) {
                    LogUtil.d(TAG, "send : bitmap is null");
                    return;
                }
                callback.onSendClick(bitmap);
                cancelDialog();
                mapSdk.onDestroy();
            }
        });
    }
}
