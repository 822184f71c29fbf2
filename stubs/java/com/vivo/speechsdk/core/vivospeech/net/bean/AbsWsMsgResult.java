// Stand-in for the vivo speech SDK's AbsWsMsgResult (that part of the SDK is not in the tree): a message from the speech web socket.
package com.vivo.speechsdk.core.vivospeech.net.bean;

public abstract class AbsWsMsgResult {
}
