// Stand-in for the watch maker's web library (com.brirevan.web): a usage event of a web page for the
// behaviour statistics.
package com.brirevan.web.client.utils;

public class BehaviorEvent {
}
