// Stand-in for the watch maker's web library (com.brirevan.web): the answer a page gets from a voice
// recognition or recording it started.
package com.brirevan.web.core.data.resp;

public class RespVoiceResult {
}
