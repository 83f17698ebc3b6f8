package com.zaltatro.playerHD.protocol;

/** A reader of a radio-service answer (the channel pages' name for ResponseHandler). */
public abstract class ResponseParser extends ResponseHandler {
}
