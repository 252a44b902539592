// Stand-in for the hosted chat service's SDK: a chat room. ChatRoomSettingActivity only declares
// a field of this type and calls nothing on it.
package com.easemob.chat;

public class EMChatRoom {
}
