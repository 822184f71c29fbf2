/*
 * Fluent option-setting contract implemented by DownloadRequestBuilder; each method returns a
 * RequestBuilder so calls chain, but build is declared only on the concrete builder.
 */
package com.brirevan.downloadlib.request;

import com.brirevan.downloadlib.Priority;

public interface RequestBuilder {


    RequestBuilder withFileSize(long fileSize);

    RequestBuilder withPriority(Priority priority);

    RequestBuilder withTag(Object tag);

    RequestBuilder withUserAgent(String userAgent);

    RequestBuilder withHeader(String name, String value);

    RequestBuilder withNetworkType(int networkType);

    RequestBuilder withThreadCount(int threadCount);
    
    RequestBuilder withExecutorType(int executorType);

    RequestBuilder withBufferSize(int bufferSize);

    RequestBuilder withCacheSize(int cacheSize);

}
