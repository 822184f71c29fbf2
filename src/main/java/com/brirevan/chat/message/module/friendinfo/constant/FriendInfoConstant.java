/*
 * Declares an empty package-private interface with no constants or methods.
 */
package com.brirevan.chat.message.module.friendinfo.constant;

interface FriendInfoConstant {
}
