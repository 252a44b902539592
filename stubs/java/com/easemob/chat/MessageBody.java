// Stand-in for the hosted chat service's SDK: the content of a chat message (text or image).
package com.easemob.chat;

public abstract class MessageBody {
}
