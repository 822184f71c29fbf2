// Stand-in for the watch contacts app's client library (com.brirevan.contactapi): the reply of a
// contacts-app request, named by the IContactServe interface. No code of the app reads one.
package com.brirevan.contactapi.base;

public class BaseResponse {
}
