/*
 * Event that carries one raw text record of user actions. Setting the force flag turns its type
 * from MobileAction into ForceMobileAction. toLogString prints the type description, the text and
 * the time, and toProto wraps the text's UTF-8 bytes in a protobuf message.
 */
package com.zaltatro.ultimatetv.datacollect.bi.b;

import com.google.protobuf.ByteString;

import java.io.UnsupportedEncodingException;

public class MobileActionEvent extends BiEvent{
	String text;

	public MobileActionEvent(boolean force, String text) {
		super(EventType.MobileAction);
		if (force) {
			// Overwrites the type that the super constructor set.
			type = EventType.ForceMobileAction;
		}
		this.text = text;
	}

	@Override
	public String toLogString() {
		String eventString = "[类型]：" + type.getLabel();
		String contentString = "[内容]：" + text;
		return eventString + "\r\n" + contentString + "\r\n[时间]：" + time;
	}

	@Override
	public BiProtos.MobileActionMessage toProto(){
		try {
			return BiProtos.MobileActionMessage.newBuilder().setContent(ByteString.copyFrom(text, "UTF-8")).build();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Null is reached only if UTF-8 encoding fails.
		return null;
	}
}
