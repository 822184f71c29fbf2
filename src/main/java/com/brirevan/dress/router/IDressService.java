/*
 * Router contract that exposes the current bubble id.
 */
package com.brirevan.dress.router;

import com.brirevan.router.service.IRouterMethod;

public interface IDressService extends IRouterMethod {

    String getCurBubbleId();

}
