package com.zaltatro.common.player.kugouplayer.remote;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {}, d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0012\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J\u0018\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H&\u00a8\u0006\b", d2 = {"Lcom/zaltatro/common/player/kugouplayer/remote/RemotePlaySender;", "", "Lcom/zaltatro/common/player/kugouplayer/remote/RemotePlayInitData;", "initData", "", "byteArray", "Lkotlin/t2;", "sendFrame", "kgultimate-v1.4.6.5988-320cf26-20250630103950-15_release"}, k = 1, mv = {1, 4, 0})
public interface RemotePlaySender {
    void sendFrame(@NotNull RemotePlayInitData remotePlayInitData, @NotNull byte[] byteArray);
}
