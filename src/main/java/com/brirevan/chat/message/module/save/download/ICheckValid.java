package com.brirevan.chat.message.module.save.download;

import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Requests that check whether a file may be downloaded
 */

public interface ICheckValid {

	/**
	 * Check the file is valid
	 * @param bean request body
	 * @return Validation
	 */
	@POST("/smartwatch/token/checkValidByFileName")
	Observable<NetBaseResult<CheckResult>> checkValidByFileName(@Body CheckValidBean bean);

	/**
	 * Group files interface to check whether the file is valid
	 * @param bean request body
	 * @return Validation
	 */
	@POST("/group-chat/file/checkValidByFileNameWithSize")
	Observable<NetBaseResult<CheckResult>> checkTransferValidByFileName(@Body CheckValidBean bean);

}
