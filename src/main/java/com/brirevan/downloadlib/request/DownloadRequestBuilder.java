/*
 * Collects the options for one download and produces a DownloadRequest. Fields default to MEDIUM
 * priority, network type 1, four threads and executor type 1, while cacheSize and bufferSize stay
 * 0 so DownloadRequest substitutes its own defaults. The with methods satisfy RequestBuilder by
 * delegating to the matching set methods. The set methods return the concrete builder, so
 * addHeader, addParam and build stay reachable in a chain. build passes the builder itself to the
 * DownloadRequest constructor, which reads its package-private fields.
 */
package com.brirevan.downloadlib.request;

import android.net.Uri;

import com.brirevan.downloadlib.Priority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadRequestBuilder implements RequestBuilder{
    String url;
    String dirPath;
    String fileName;
    long fileSize;
    Priority priority = Priority.MEDIUM;
    int cacheSize;
    int bufferSize;
    String userAgent;
    Object tag;
    HashMap<String,List<String>> headers;
    int networkType = 1;
    int threadCount = 4;
    int executorType = 1;

    /**
     * A fileSize of 0 is replaced by 5 MB (5*1024*1024 = 5242880 bytes); any other value,
     * negatives included, is kept. The queue's storage check relies on this size.
     */
    public DownloadRequestBuilder(String url, String dirPath, String fileName,long fileSize){
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.fileSize = fileSize == 0 ? 5*1024*1024 : fileSize;
    }

    /**
     * Returns the builder typed as RequestBuilder, so a chain started with a with method cannot
     * reach build without a cast back.
     */
    @Override
    public RequestBuilder withFileSize(long fileSize) {
        return setFileSize(fileSize);
    }

    @Override
    public RequestBuilder withPriority(Priority priority) {
        return setPriority(priority);
    }

    @Override
    public RequestBuilder withTag(Object tag) {
        return setTag(tag);
    }

    @Override
    public RequestBuilder withUserAgent(String userAgent) {
        return setUserAgent(userAgent);
    }

    @Override
    public RequestBuilder withHeader(String name, String value) {
        return addHeader(name,value);
    }

    @Override
    public RequestBuilder withNetworkType(int networkType) {
        return setNetworkType(networkType);
    }

    @Override
    public RequestBuilder withThreadCount(int threadCount) {
        return setThreadCount(threadCount);
    }

    @Override
    public RequestBuilder withExecutorType(int executorType) {
        return setExecutorType(executorType);
    }

    @Override
    public RequestBuilder withBufferSize(int bufferSize) {
        return setBufferSize(bufferSize);
    }

    @Override
    public RequestBuilder withCacheSize(int cacheSize) {
        return setCacheSize(cacheSize);
    }

    public DownloadRequestBuilder setExecutorType(int executorType) {
        this.executorType = executorType;
        return this;
    }

    public DownloadRequestBuilder setThreadCount(int threadCount) {
        this.threadCount = threadCount;
        return this;
    }

    public DownloadRequestBuilder setNetworkType(int networkType) {
        this.networkType = networkType;
        return this;
    }

    /**
     * Unlike the constructor, this applies no 5 MB default, so 0 is kept as given.
     */
    public DownloadRequestBuilder setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public DownloadRequestBuilder setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequestBuilder setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
        return this;
    }

    public DownloadRequestBuilder setBufferSize(int bufferSize){
        this.bufferSize = bufferSize;
        return this;
    }

    public DownloadRequestBuilder setUserAgent(String userAgent){
        this.userAgent = userAgent;
        return this;
    }

    public DownloadRequestBuilder setTag(Object tag){
        this.tag = tag;
        return this;
    }

    /**
     * Headers can hold several values per name and are keyed case-sensitively; a value already
     * present for that name is ignored. Example: adding ("Accept","a") twice and then
     * ("Accept","b") leaves ["a","b"].
     */
    public DownloadRequestBuilder addHeader(String name,String value){

        if (headers == null){
            headers = new HashMap<> ();
        }
        List<String> values = headers.get(name);
        if(values == null){
            values = new ArrayList<>();
            headers.put(name,values);
        }
        if(!values.contains(value)){
            values.add(value);
        }

        return this;

    }

    /**
     * 以查询参数加到下载地址上
     */
    public DownloadRequestBuilder addParam(String name, String value){
        // Rewrites url through Android's Uri builder, which encodes the pair; because the download
        // id is hashed from url, each parameter also changes the id.
        url = Uri.parse(url).buildUpon().appendQueryParameter(name, value).build().toString();
        return this;
    }

    public DownloadRequest build(){
        // Every call creates a new request that shares this builder's header map.
        return new DownloadRequest(this);
    }



}
