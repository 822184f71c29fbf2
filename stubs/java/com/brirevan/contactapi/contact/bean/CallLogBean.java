// Stand-in for the watch contacts app's client library (com.brirevan.contactapi): one call log
// entry, named by the ICallLogServe interface. The app reads no call log, so it holds nothing.
package com.brirevan.contactapi.contact.bean;

public class CallLogBean {
}
