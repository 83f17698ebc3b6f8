package com.zaltatro.event;

/** The VIP contact configuration was reloaded; VIP dialogs show the new prices. */
public class VipContactUpdateEvent {
}
