package com.zaltatro.common;

import android.app.Application;
import android.content.Context;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {}, d1 = "\u0000\u001c\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0004\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H&J\u0010\u0010\b\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\u0006H&J\u0010\u0010\t\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\u0006H&\u00a8\u0006\n", d2 = {"Lcom/zaltatro/common/IUltimateTvApi;", "", "Landroid/app/Application;", "application", "Lkotlin/t2;", "onApplicationCreate", "Landroid/content/Context;", "context", "clearCache", "onExitApp", "kgultimate-v1.4.6.5988-320cf26-20250630103950-15_release"}, k = 1, mv = {1, 4, 0})
public interface IUltimateTvApi {
   void clearCache(@NotNull Context context);

   void onApplicationCreate(@NotNull Application application);

   void onExitApp(@NotNull Context context);
}
