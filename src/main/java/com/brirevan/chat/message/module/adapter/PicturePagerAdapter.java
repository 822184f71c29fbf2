/*
 * Shows chat pictures as pages of a pager, reusing page views from a pool and loading each image
 * with Glide into one of two PhotoViews. For each page, instantiateItem binds a recycled or new
 * view, initPicture decides between local display and a network fetch, and displayPicture measures
 * the local file to choose showSmall (fits the screen) or showBig (taller than the screen,
 * top-aligned). A failed load or a missing downloaded file goes to getPictureFromNet, which
 * downloads on an IO thread, moves the file into the image dir, records its path in the database,
 * then redraws on the main thread. Each ViewHolder's mPosition lets async callbacks skip pages
 * that were rebound meanwhile.
 */
package com.brirevan.chat.message.module.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bigdata.collector.utils.MainHandlerUtil;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.bean.PictureData;
import com.brirevan.chat.message.util.ImageCompressUtil;
import com.brirevan.chat.message.util.PictureDataUtil;
import com.brirevan.chat.message.widget.PagerAdapter;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.deal.message.net.bean.PhotoTokenParam;
import com.brirevan.deal.message.serve.ChatPhotoServeImpl;
import com.brirevan.deal.message.serve.interfaces.IChatPhotoServe;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 聊天照片的Pager
 */

public class PicturePagerAdapter extends PagerAdapter {

    private static final String TAG = PicturePagerAdapter.class.getSimpleName();
    /**
     * Delay in milliseconds before processImage reads the display matrix, giving the view time to
     * lay out the loaded image.
     */
    private static final int WAIT_TIME_QUAL = 10;
    private int waitTime;
    /**
     * Touch-down coordinates shared by every ViewHolder's onTouch; only one gesture is tracked at
     * a time.
     */
    private float downX;
    private float downY;
    private Context context;
    private List<PictureData> dataList;
    private Drawable displayDrawable;
    /**
     * Pool of page views released by destroyItem and taken back by instantiateItem, so the number
     * of inflated views can stay below the item count.
     */
    private LinkedList<View> cacheList;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private DBServeImpl mDBServe;
    /**
     * Becomes true after the second setPrimaryItem call since the last onPageScroll.
     */
    private boolean hasSetPrimaryItem = false;
    private int setPrimaryItemCount = 0;

    // 测试数据 如果ViewHolder复用则newViewCount < dataSize
    private int newViewCount = 0;

    /**
     * Keeps the given list itself, not a copy; getPictureFromNet later writes updated entries back
     * into it by index.
     */
    public PicturePagerAdapter(Context context, List<PictureData> dataList) {
        cacheList = new LinkedList<>();
        this.context = context;
        this.dataList = dataList;
        mDBServe = DBServeImpl.getInstance(context.getApplicationContext());
        waitTime = WAIT_TIME_QUAL;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by the page view itself, which instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.d(TAG, "instantiateItem: " + position);
        View view;
        ViewHolder viewHolder;
        // Inflates only when the pool is empty; otherwise reuses the oldest released view together
        // with the holder stored under the keyed tag.
        if (cacheList.size() <= 0) {
            view = LayoutInflater.from(context).
                    inflate(R.layout.item_picture_viewpager, container, false);
            PhotoView pvSmallPicture = (PhotoView) view.findViewById(R.id.pv_small_pic);
            PhotoView pvBigPicture = (PhotoView) view.findViewById(R.id.pv_preview);
            View v = view.findViewById(R.id.view_for_click);
            viewHolder = new ViewHolder(pvSmallPicture, pvBigPicture, v);
            view.setTag(R.id.tag_view_holder, viewHolder);
            newViewCount++;
            LogUtil.i(TAG, "newViewCount:" + newViewCount);
        } else {
            view = cacheList.removeFirst();
            viewHolder = (ViewHolder) view.getTag(R.id.tag_view_holder);
        }
        container.addView(view);
        // The plain tag holds the position while the keyed tag holds the holder, so both live on
        // one view without clashing.
        view.setTag(position);
        // Async loads compare this against the position they started for, to avoid drawing into a
        // view now showing another page.
        viewHolder.mPosition = position;
        initPicture(viewHolder, dataList.get(position), position);
        return view;
    }

    private void initPicture(final ViewHolder viewHolder, PictureData pictureData, final int position) {
        String photoPath = PictureDataUtil.getPicturePath(pictureData);

        // An empty path leaves the page blank, with whatever the recycled view last had cleared by
        // destroyItem.
        if (TextUtils.isEmpty(photoPath)) {
            LogUtil.e(TAG, "photoPath is null");
            return;
        }
        // 如果数据库中已经显示为'已下载'，但是文件实际不存在，则需要重新请求网络，再次显示
        if (pictureData.getMsgType() == 1 &&
                !FileUtils.isFileExists(photoPath)) {
            getPictureFromNet(viewHolder, pictureData, position);
        } else {
            displayPicture(viewHolder, pictureData);
        }
    }

    private void displayPicture(final ViewHolder viewHolder, PictureData pictureData) {
        final String photoPath = PictureDataUtil.getPicturePath(pictureData);
        if (TextUtils.isEmpty(photoPath)) {
            LogUtil.e(TAG, "photoPath is null");
            return;
        }

        //设置图片加载失败不可点击 这样图片可以左滑
        int msgType = pictureData.getMsgType();
        // Types 1 and 2 let the small view take touches, type 3 lays the click overlay on top; any
        // other type keeps the state left from the view's previous binding.
        switch (msgType) {
            case 1:
            case 2:
                viewHolder.mPvSmallPicture.setEnabled(true);
                viewHolder.mClickView.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.mPvSmallPicture.setEnabled(false);
                viewHolder.mClickView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        /*
         * 先用BitmapFactory对其进行处理，得到高、宽，然后根据更多需求，对展示边长进行处理
         */

        RequestOptions requestOptions = null;
        boolean noScroll = true;
        BitmapFactory.Options options = null;

        // Only a local file can be measured; for a URL or missing file noScroll stays true and the
        // size stays original.
        if (new File(photoPath).exists()) {
            // 从本地取图片
            options = new BitmapFactory.Options();
            // Reads width and height from the header without decoding pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoPath, options);
            if (options.outWidth > 0) {
                float imageRatio = (float) options.outHeight / options.outWidth;
                float screenRatio = (float) getScreenHeight() / getScreenWidth();
                // Compares height/width ratios: a 1000x3000 image (3.0) on a 1080x1920 screen
                // (about 1.78) gives noScroll false and goes to showBig; a 1920x1080 image (0.56)
                // gives true and goes to showSmall.
                noScroll = imageRatio <= screenRatio;
                LogUtil.d(TAG, "options.outWidth > 0, noScroll: " + noScroll);
            } else {
                LogUtil.d(TAG, "options.outWidth <= 0");
            }
        } else {
            LogUtil.d(TAG, "file not exist");
        }
        ImageCompressUtil.ImageSize imageSize = null;
        if (options != null) {
            imageSize = ImageCompressUtil.calculateFitDisPlaySize(context, options);
            LogUtil.d(TAG, "displayPhoto: outHeight = " + options.outHeight + ";outWidth = "
                    + options.outWidth);
            LogUtil.d(TAG, "displayPhoto: requestWidth = " + imageSize.width + ";requestHeight = "
                    + imageSize.height);
        } else {
            LogUtil.w(TAG, "displayPicture options is null!");
        }
        // With no measured size, Glide loads at original size.
        int requestWidth = imageSize != null ? imageSize.width : Target.SIZE_ORIGINAL;
        int requestHeight = imageSize != null ? imageSize.height : Target.SIZE_ORIGINAL;
        requestOptions = new RequestOptions()
                .override(requestWidth, requestHeight)
                .placeholder(R.drawable.ic_picture_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        if (noScroll) {
            showSmall(viewHolder, pictureData, photoPath, requestOptions);
        } else {
            showBig(viewHolder, pictureData, photoPath, requestOptions);
        }

    }

    /**
     * 获取当前PictureData列表中，对应目标PictureData的位置索引。。
     * @param data 目标PictureData
     * @return 目标索引
     */
    private int getPictureDataPosition(PictureData data) {
        // Defaults to 0, so a message not found in the list resolves to the first page.
        int position = 0;
        for(int i = 0; i < dataList.size(); i++) {
            // Objects.equals lets null message ids match each other.
            if(Objects.equals(dataList.get(i).getMsgId(), data.getMsgId())) {
                position = i;
                break;
            }
        }
        return position;
    }

    private void showSmall(final ViewHolder viewHolder, final PictureData data, String photoPath,
                           RequestOptions requestOptions) {
        LogUtil.d(TAG, "showSmall");
        viewHolder.mPvSmallPicture.setVisibility(View.VISIBLE);
        // A null item gets the static placeholder and no load, so no network retry can start from
        // here.
        if (data == null) {
            LogUtil.w(TAG, "showSmall, data is null");
            viewHolder.mPvSmallPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewHolder.mPvSmallPicture.setImageResource(R.drawable.ic_picture_placeholder);
            return;
        }
        viewHolder.mPvSmallPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Any load failure from Glide falls back to a network fetch for the page this item now
        // occupies in the list.
        GlideApp.with(context)
                .load(photoPath)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        getPictureFromNet(viewHolder, data, getPictureDataPosition(data));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                         @Override
                         public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> glideDrawableTarget, boolean b) {
                             getPictureFromNet(viewHolder, data, getPictureDataPosition(data));
                             return false;
                         }

                         @Override
                         public boolean onResourceReady(Drawable glideDrawable, Object o, Target<Drawable> glideDrawableTarget, DataSource dataSource, boolean b) {
                             return false;
                         }
                     }

                )
                .into(viewHolder.mPvSmallPicture);
        LogUtil.d(TAG, "scaleType: " + viewHolder.mPvSmallPicture.getScaleType());
    }

    /**
     * Used for images taller than the screen; the large view is shown only after the resource is
     * ready.
     */
    private void showBig(final ViewHolder viewHolder, final PictureData data, final String photoPath,
                         final RequestOptions glideOptions) {
        LogUtil.d(TAG, "showBig");

        GlideApp.with(context)
                .load(photoPath)
                .apply(glideOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        getPictureFromNet(viewHolder, data, getPictureDataPosition(data));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A GIF goes back to the small view with center-inside scaling so the
                        // animation plays whole; still images are top-aligned by processImage
                        // instead.
                        if (resource instanceof GifDrawable) {
                            showSmall(viewHolder, data, photoPath, glideOptions.centerInside());
                        } else {
                            viewHolder.mPvSmallPicture.setVisibility(View.GONE);
                            processImage(viewHolder.mPvBigPicture);
                        }
                        return false;
                    }
                })
                .into(viewHolder.mPvBigPicture);
        LogUtil.d(TAG, "scaleType: " + viewHolder.mPvBigPicture.getScaleType());
    }

    /**
     * Applies CENTER_CROP, which fills the width of a tall image and centres it, then after
     * waitTime moves it so its top edge shows first.
     */
    protected void processImage(final PhotoView photoView) {
        LogUtil.d(TAG, "processImage");
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        MainHandlerUtil.postDelay(new Runnable() {
            @Override
            public void run() {
                Matrix matrix = new Matrix();
                photoView.getDisplayMatrix(matrix);
                float[] values = new float[9];
                matrix.getValues(values);

                // Entries 2 and 5 of the 3x3 matrix are the x and y translations; center crop
                // makes them zero or negative, so their absolute values are the amounts cut off.
                float offsetX = Math.abs(values[2]);
                float offsetY = Math.abs(values[5]);

                LogUtil.d(TAG, "offsetX:" + offsetX + " offsetY:" + offsetY);

                // A fresh translation by those amounts moves the picture back by what the crop
                // shifted it, e.g. a y offset of -600 becomes +600 and the top of the image meets
                // the top of the view.
                Matrix t = new Matrix();
                t.preTranslate(offsetX, offsetY);
                photoView.setDisplayMatrix(t);
                photoView.setVisibility(View.VISIBLE);
            }
        },waitTime);
    }

    private int getScreenHeight() {
        return ImageCompressUtil.getScreenHeight(context);
    }

    private int getScreenWidth() {
        return ImageCompressUtil.getScreenWidth(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtil.d(TAG, "destroyItem, position: " + position);
        // Clears both image views before pooling so a reused view does not flash the old picture
        // while the next one loads.
        View view = (View) object;
        container.removeView(view);
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.tag_view_holder);
        viewHolder.mPvSmallPicture.setImageBitmap(null);
        viewHolder.mPvBigPicture.setImageBitmap(null);
        cacheList.add(view);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Counts calls since the last onPageScroll; the flag flips once the count reaches 2 and
        // then stays set until reset.
        setPrimaryItemCount++;
        if (!hasSetPrimaryItem && setPrimaryItemCount > 1) {
            hasSetPrimaryItem = true;
        }
    }

    /**
     * Resets the primary-item tracking so counting starts over for the next page change.
     */
    public void onPageScroll() {
        hasSetPrimaryItem = false;
        setPrimaryItemCount = 0;
    }

    private void getPictureFromNet(final ViewHolder viewHolder, final PictureData pictureData, final int position) {

        if (pictureData == null) {
            LogUtil.i(TAG, "pictureData is null");
            return;
        }

        // The retry count lives on the item, so it survives view recycling and is shared by every
        // path that calls here.
        int pullNewUrl = pictureData.getRetryCount();
        LogUtil.d(TAG, "getPictureFromNet pullNewUrl: " + pictureData.getMsgId());
        //只重试消息下载两次 消息无法下载则不在去重试了
        if (pullNewUrl > 2) {
            LogUtil.d(TAG, "getPictureFromNet pullNewUrl: 已经重试过两次了 不做重试操作！" + pictureData.getMsgId());
            return;
        }

        pictureData.setRetryCount(++pullNewUrl);
        //获取到缓存路径后，在操作图片
        getCachePathFromNet(pictureData.getDownloadUrl())
                .map(new Func1<File, File>() {
                    @Override
                    public File call(File cacheFile) {
                        LogUtil.d(TAG, "call: thread = " + Thread.currentThread());
                        String msgId = pictureData.getMsgId();
                        // A missing id gets a new UUID, which is also stored on the item so the
                        // saved file name and later lookups agree.
                        if (TextUtils.isEmpty(msgId)) {
                            msgId = UUIDUtil.getUUID();
                            pictureData.setMsgId(msgId);
                        }
                        String imageType = PhotoTokenParam.WEBP_FORMAT;

                        String key = pictureData.getKey();
                        LogUtil.d(TAG, "call: key = " + key);
                        // Saves as WebP unless the item's key ends with the GIF suffix, so the
                        // file extension follows the key.
                        if (!TextUtils.isEmpty(key) && key.endsWith(PhotoTokenParam.GIF_FORMAT)) {
                            imageType = PhotoTokenParam.GIF_FORMAT;
                        }
                        String localPath = ChatFileManager.getImageDir() + msgId + imageType;
                        File localFile = new File(localPath);
                        LogUtil.i(TAG, "cacheFilePath = [" + cacheFile.getAbsolutePath()
                                + "], localPath = [" + localFile.getAbsolutePath() + "]");

                        // The Glide cache copy is deleted once copied, leaving the image only at
                        // the local path.
                        FileUtils.copyFile(cacheFile, localFile);
                        FileUtils.deleteFile(cacheFile);

                        // Uses the id after any replacement above; a generated UUID is not found
                        // in the database, so that update does nothing.
                        updatePhotoLocalPathToDB(localFile, pictureData.getMsgId());
                        return localFile;
                    }
                })
                // 由于涉及到UI的变更操作，所以此处需要在主线程中调用
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (context == null) {
                            LogUtil.e(TAG, "getCachePathFromNet onError context == null");
                            return;
                        }
                        // Only the holder still bound to this position shows the error
                        // placeholder; a rebound view keeps its new page.
                        if (viewHolder.mPosition == position) {
                            showLoadError(viewHolder, pictureData);
                        }
                    }

                    @Override
                    public void onNext(File file) {
                        if (context == null) {
                            LogUtil.e(TAG, "getCachePathFromNet onNext context == null");
                            return;
                        }
                        // 更新 dataList 中的 data
                        PictureData data = dataList.get(position);
                        data.setHasDownload(true);
                        data.setLocalPath(file.getAbsolutePath());
                        dataList.set(position, data);

                        // 无论是查询本地不存在，还是网络失败，均调用该代码
                        if (viewHolder.mPosition == position) {
                            displayPicture(viewHolder, data);
                        }
                    }
                });

    }

    /**
     * 从网络获取缓存路径
     */
    private Observable<File> getCachePathFromNet(final String url) {
        // Glide's blocking get() waits for the download to finish, so the work is moved onto the
        // IO scheduler here.
        return Observable
                .create(new Observable.OnSubscribe<File>() {
                    @Override
                    public void call(Subscriber<? super File> subscriber) {
                        try {
                            // Downloads at original size and yields the file in Glide's cache,
                            // emitted once and then completed.
                            File downFile = GlideApp.with(context)
                                    .load(url)
                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                            subscriber.onNext(downFile);
                            subscriber.onCompleted();
                        } catch (InterruptedException | ExecutionException e) {
                            LogUtil.e(TAG, "getCachePathFromNet call: ", e);
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    protected void updatePhotoLocalPathToDB(File file, String msgId) {
        // An empty id, a message not in the database, or any message type other than 105 leaves
        // the database unchanged.
        if (!TextUtils.isEmpty(msgId)) {
            DbChatMessage chatMessage = mDBServe
                    .queryConversationMessage(msgId);
            LogUtil.i(TAG, "chatMessage = " + chatMessage);
            if (chatMessage == null) {
                return;
            }
            if (chatMessage.getMsgType() == 105) {
                // Only a converted message that is a PhotoMsg gets its local path set before being
                // written back through the photo service.
                ChatMsg chatMsg = BeanConvert.toChatMsg(context.getApplicationContext(), chatMessage);
                if (chatMsg != null && chatMsg instanceof PhotoMsg) {
                    PhotoMsg photoMsg = (PhotoMsg) chatMsg;
                    if (photoMsg != null) {
                        photoMsg.setLocalPath(file.getAbsolutePath());
                        IChatPhotoServe photoServe = new ChatPhotoServeImpl(
                                context.getApplicationContext());
                        LogUtil.i(TAG, "prepare update photoMsg,photoMsg = " + photoMsg);
                        photoServe.updatePhotoMsgToDB(photoMsg, true);
                    }
                }
            }
        }

    }

    /**
     * 显示网络图片加载失败时图片的显示
     */
    protected void showLoadError(final ViewHolder viewHolder, final PictureData data) {
        LogUtil.d(TAG, "showLoadError");
        viewHolder.mPvSmallPicture.setVisibility(View.VISIBLE);

        //设置图片加载失败不可点击 这样图片可以左滑
        int msgType = data.getMsgType();
        switch (msgType) {
            case 1:
            case 2:
                viewHolder.mPvSmallPicture.setEnabled(true);
                viewHolder.mClickView.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.mPvSmallPicture.setEnabled(false);
                viewHolder.mClickView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Glide refuses to load into a destroyed activity, so the placeholder is skipped then, and
        // any exception from the load is logged instead of thrown.
        if (context != null && context instanceof Activity) {
            try {
                if (!((Activity) context).isDestroyed()) {
                    GlideApp
                            .with(context)
                            .load(Integer.valueOf(R.drawable.ic_picture_placeholder))
                            .into(viewHolder.mPvSmallPicture);
                } else {
                    LogUtil.w(TAG, "activity isDestroyed return showLoadError");
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "showLoadError", e);
            }
        } else {
            LogUtil.w(TAG, "context is null");
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(View v);

    }

    public interface OnItemLongClickListener {

        void onItemLongClick(View v);

    }

    /**
     * Inner class, so its handlers reach the adapter's listeners and the shared touch coordinates
     * directly.
     */
    public class ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        PhotoView mPvSmallPicture;
        PhotoView mPvBigPicture;
        View mClickView;
        /**
         * Stays -1 until first bound, then holds the page this view currently shows.
         */
        int mPosition = -1;

        public ViewHolder(PhotoView mPvSmallPicture, PhotoView mPvBigPicture, View clickView) {
            this.mPvSmallPicture = mPvSmallPicture;
            this.mPvBigPicture = mPvBigPicture;
            this.mClickView = clickView;
            mPvSmallPicture.setOnClickListener(this);
            mPvSmallPicture.setOnLongClickListener(this);
            mPvBigPicture.setOnClickListener(this);
            mPvBigPicture.setOnLongClickListener(this);
            // The overlay gets both click and touch handlers; onTouch runs first and can suppress
            // the click.
            clickView.setOnClickListener(this);
            clickView.setOnTouchListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v);
            } else {
                LogUtil.d(TAG, "onItemClickListener is null");
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(v);
            } else {
                LogUtil.d(TAG, "onItemLongClickListener is null");
            }
            // Always consumes the long press, so no click follows it even with no listener set.
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float upX = event.getX();
            float upY = event.getY();

            float offsetX, offsetY;

            // Down stores the start point; up compares against it; every other action falls
            // through to the view's own handling.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = upX;
                    downY = upY;
                    break;
                case MotionEvent.ACTION_UP:
                    offsetX = upX - downX;
                    offsetY = upY - downY;
                    // Both axes must move more than 5 px: down at (100,100) and up at (110,108) is
                    // consumed as a swipe and gives no click, while up at (110,102) moves only 2
                    // px on y, so the click fires.
                    if (Math.abs(offsetX) > 5 && Math.abs(offsetY) > 5) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false; // 默认情况下返回false
        }

    }

}
