/*
 * Holds every accepted DownloadRequest in a concurrent map keyed by download id and drives its
 * execution. enqueue admits a request only if the network type matches, no same-id entry blocks it
 * and storage suffices. It then marks the request QUEUED and submits a DownloadRunnable to the
 * executor chosen by executor type, storing the Future on the request. pause, resume, cancel and
 * getStatus look requests up by id. Entries leave the map through remove, called when a request
 * finishes, or through cancelAndRemove, which also calls Download.release once the map is empty.
 */
package com.brirevan.downloadlib.request;

import com.brirevan.downloadlib.Download;
import com.brirevan.downloadlib.Status;
import com.brirevan.downloadlib.data.DownloadModel;
import com.brirevan.downloadlib.executor.Core;
import com.brirevan.downloadlib.internal.ComponentHolder;
import com.brirevan.downloadlib.internal.DownloadRunnable;
import com.brirevan.downloadlib.util.NetUtil;
import com.brirevan.downloadlib.util.Utils;
import com.brirevan.log.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**下载请求执行队列 下载任务由该队列统一管理执行
 */
public class DownloadRequestQueue {
    private static DownloadRequestQueue instance;

    /**
     * Keyed by download id; it is concurrent so that callback and caller threads can add, iterate
     * and remove at the same time, and cancelAll can remove entries while iterating.
     */
    private final Map<Integer,DownloadRequest> requests = new ConcurrentHashMap<>();

    private final AtomicInteger idGenerator = new AtomicInteger();

    private DownloadRequestQueue(){

    }

    /**
     * Double-checked lazy creation; after reset the next call builds a fresh, empty queue.
     */
    public static DownloadRequestQueue getInstance() {
        if (instance == null){
            synchronized (DownloadRequestQueue.class){
                if (instance == null){
                    instance = new DownloadRequestQueue();
                }
            }
        }
        return instance;
    }

    public static void init() {
        DownloadRequestQueue.getInstance();
        LogUtil.d("downloadlib_tag","downloadRequestQueue init");
    }


    public void enqueue(DownloadRequest request) {
        // The checks run in order and short-circuit, so the duplicate scan and the storage query
        // run only if the earlier checks pass. A request already in the map whose stored model is
        // not running passes and is replaced by the put.
        if (checkNetwork(request) && checkDuplicate(request) && checkMemory(request)) {
            requests.put(request.getDownloadId(), request);
            request.setStatus(Status.QUEUED);
            request.setRetryCount(nextId());
            // Executor type 1 uses forDownloadTasks and type 2 uses forFifoDownloadTasks; any
            // other value leaves the request in the map as QUEUED with no Future.
            if (request.getExecutorType() == 1) {
                request.setFuture(Core.getInstance().getExecutorSupplier().forDownloadTasks().submit(new DownloadRunnable(request)));
            } else if (request.getExecutorType() == 2) {
                request.setFuture(Core.getInstance().getExecutorSupplier().forFifoDownloadTasks().submit(new DownloadRunnable(request)));
            }
        } else {
            LogUtil.d("downloadlib_tag", "downloadRequestQueue add fail : downloadId = " + request.getDownloadId() + " , fileName = " + request.getFileName());
            // Runs synchronously on the caller's thread, and the request is not put into the map.
            request.notifyAddTaskFail();
        }
    }

    /**
     * Called from DownloadRequest.finish; it does not cancel the Future.
     */
    public void remove(DownloadRequest request){
        requests.remove(request.getDownloadId());
    }

    /**
     * Only sets the status to PAUSED; the Future is not cancelled and the entry stays in the map
     * so resume can find it. Unknown ids are ignored.
     */
    public void pause(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) {
            LogUtil.d("downloadlib_tag","pasue download , downloadId = " + downloadId + " , fileName = " + request.getFileName());
            request.setStatus(Status.PAUSED);
        }

    }

    /**
     * Re-checks network and storage but not duplicates, then submits a new DownloadRunnable and
     * replaces the stored Future. Unknown ids are ignored, and a failed check only logs.
     */
    public void resume(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null && checkNetwork(request)&& checkMemory(request)) {
            request.setStatus(Status.QUEUED);
            if (request.getExecutorType() == 1) {
                request.setFuture(Core.getInstance().getExecutorSupplier().forDownloadTasks().submit(new DownloadRunnable(request)));
            } else if (request.getExecutorType() == 2) {
                request.setFuture(Core.getInstance().getExecutorSupplier().forFifoDownloadTasks().submit(new DownloadRunnable(request)));
            }
            LogUtil.d("downloadlib_tag","resumeDownload , downloadId = " + downloadId + " , fileName = " + request.getFileName());
        }else{
            if(request!=null){
                LogUtil.d("downloadlib_tag","resumeDownload fail , downloadId = " + downloadId + " , fileName = " + request.getFileName());
            }
        }
    }

    public void cancel(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) {
            LogUtil.d("downloadlib_tag","cancel download , downloadId = " + downloadId + " , fileName = " + request.getFileName());
        }else{
            LogUtil.d("downloadlib_tag","cancel download , downloadId = null! ");
        }
        // A missing id still reaches cancelAndRemove, which skips the cancel but still runs
        // releaseIfEmpty.
        cancelAndRemove(request);
    }

    public void cancelAll(){
        // Removing entries during the loop is allowed by ConcurrentHashMap's iterator.
        // releaseIfEmpty runs after each removal, so Download.release fires once the last entry is
        // gone; on an empty map nothing runs, release included.
        for(Map.Entry<Integer, DownloadRequest> entry: requests.entrySet()){
            cancelAndRemove(entry.getValue());
        }
    }

    /**
     * Ids not in the map, including finished requests already removed, report UNKNOWN.
     */
    public Status getStatus(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null){
            LogUtil.d("downloadlib_tag","getStatus ：downloadId = "+downloadId+" , Status = " +request.getStatus());
            return request.getStatus();
        }
        return Status.UNKNOWN;
    }

    private void cancelAndRemove(DownloadRequest request) {
        if (request != null) {
            // This cancels the Future and posts the cancel callback before the entry is removed.
            request.cancel();
            LogUtil.d("downloadlib_tag","cancelAndRemoveFromMap , downlaodId = "+request.getDownloadId());
            requests.remove(request.getDownloadId());
        }
        releaseIfEmpty();
    }


    private int nextId() {
        return idGenerator.incrementAndGet();
    }

    /**
     * 检查网络
     *
     * @param request
     * @return
     */
    private Boolean checkNetwork(DownloadRequest request){
        Boolean conformsNetworkTypre = false;

        // Compares the request's required network type with the current connection through
        // NetUtil.
        conformsNetworkTypre = NetUtil.isNetworkTypeMatch(request.getNetworkType(),ComponentHolder.getInstance().getContext());
        if(!conformsNetworkTypre){
            LogUtil.d("downloadlib_tag","conformsNetworkTypre = "+conformsNetworkTypre);
        }
        return conformsNetworkTypre;
    }

    /**
     * 检查是否有重复文件下载 并且有则判断重复下载文件是否正在下载
     *
     * @param request
     * @return
     */
    private Boolean checkDuplicate(DownloadRequest request) {
        // Starts true, so an empty map or a new id always passes.
        Boolean neverDownlaod =true;

        for(Map.Entry<Integer, DownloadRequest> entry: requests.entrySet()){
            // The map is keyed by download id, so at most one entry can match here.
            if(entry.getValue().getDownloadId() == request.getDownloadId() ){
                DownloadModel temModel = ComponentHolder.getInstance().getDbHelper().getDownloadModel(request.getDownloadId());
                // A stored model marked "running" rejects the request, and any other stored status
                // lets it replace the entry; no stored model at all also rejects it.
                if (temModel != null){
                    if(temModel.getStatus().equals("running")){
                        neverDownlaod = false;
                        LogUtil.d("downloadlib_tag"," same download running , downloadId = "+entry.getValue().getDownloadId());
                    }else{
                        LogUtil.d("downloadlib_tag","same download pause");
                    }
                }else{
                    neverDownlaod = false;
                    LogUtil.d("downloadlib_tag","same download queue , downloadId = "+entry.getValue().getDownloadId());
                }
            }
        }

        if(!neverDownlaod){
            LogUtil.d("downloadlib_tag","downloadRequest  neverDownlaod = "+neverDownlaod);
        }
        return neverDownlaod;
    }

    /**
     * 判断存储空间是否满足 下载条件
     *
     * @return
     */
    private Boolean checkMemory(DownloadRequest request) {
        long systemFreeMemory;
        long queueNeedMemory = 0;
        long currentNeedmemory = 0;

        Boolean memoryJudge = true;

         systemFreeMemory = Utils.getAvailableStorageSize() ;
        // 剩余空间不低于 300MB 且文件不超过 300MB 时无需统计队列占用
        if(systemFreeMemory < 314572800L || request.getFileSize() > 314572800L){
            // Each queued entry contributes its declared file size minus progress from its stored
            // model: total bytes when stored as "pause", downloaded bytes otherwise. Entries
            // without a model count in full; for example, a running 100 MB entry with 40 MB stored
            // adds 60 MB.
            for(Map.Entry<Integer, DownloadRequest> entry: requests.entrySet()){
                queueNeedMemory += entry.getValue().getFileSize();

                DownloadModel temModel = ComponentHolder.getInstance().getDbHelper().getDownloadModel(entry.getValue().getDownloadId());
                if(temModel != null){
                    if(temModel.getStatus().equals("pause")){
                        queueNeedMemory -= temModel.getTotalBytes();
                    }else{
                        queueNeedMemory -= temModel.getDownloadedBytes();
                    }
                }
            }

            // A PAUSED request with a stored "pause" model counts only its remaining bytes, and
            // one whose model has another status adds nothing. A PAUSED request without a model,
            // or one with any other non-null status, counts its full file size.
            if(request.getStatus()!=null){
                if(request.getStatus() == Status.PAUSED ){
                    DownloadModel temModel = ComponentHolder.getInstance().getDbHelper().getDownloadModel(request.getDownloadId());
                    if(temModel != null){
                        if(temModel.getStatus().equals("pause")){
                            currentNeedmemory = temModel.getTotalBytes() - temModel.getDownloadedBytes();
                        }
                    }else{
                        currentNeedmemory = request.getFileSize();
                    }
                }else{
                    currentNeedmemory = request.getFileSize();
                }
            }
        }

        // 下载后至少保留 20MB 空闲空间
        if(Utils.getAvailableStorageSize() <= queueNeedMemory + currentNeedmemory+20971520L ){
            memoryJudge = false;
        }
        if(!memoryJudge){
            LogUtil.d("downloadlib_tag"," queueNeed = "+queueNeedMemory+" , fileNeed = "+currentNeedmemory+" , systemFreeMemory = "+Utils.getAvailableStorageSize()
                     +" , memoryJudge = " +memoryJudge);
        }
        return memoryJudge;
    }

    /**
     * Only type 1 acts: every request whose own network type is 2 is marked PAUSED in memory and
     * "pause" in the database. Its Future is not cancelled, and no other type resumes anything.
     */
    public void onNetworkChanged(int newNetworkType){
        switch (newNetworkType){
            case 0 :

                break;

            case 1 :
                for(Map.Entry<Integer, DownloadRequest> entry: requests.entrySet()){
                    if(entry.getValue().getNetworkType() == 2 ){
                        entry.getValue().setStatus(Status.PAUSED);

                       ComponentHolder.getInstance().getDbHelper().updateStatus(entry.getValue().getDownloadId(),"pause");
                        LogUtil.d("downloadlib_tag","psuse onlyWifi download : DownloadId = "+entry.getValue().getDownloadId());
                    }
                }
                break;

            case 2 :

                break;

            default:
                LogUtil.d("downloadlib_tag","monitor networkType error");
                break;
        }
    }

    /**
     * Calls Download.release when no request remains; cancelAndRemove calls it, but remove does
     * not.
     */
    public void releaseIfEmpty(){
        if (requests.size() == 0){
            Download.release();
        }
    }

    /**
     * Drops only the static reference; callers holding the old instance keep its map and requests.
     */
    public void reset() {
        instance = null;
    }

}
