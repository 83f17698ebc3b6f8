/*
 * Fetches the protocol version list and, for each protocol whose server version is higher than the
 * stored one, fetches its content and stores both through PrivacyProtocolManager.
 * requestPrivacyVersion starts the chain. handleVersionResponse compares versions and calls
 * requestProtocolContent for each newer protocol, and saveProtocolContent stores the result. Both
 * requests subscribe and observe on the io scheduler, so storage writes run off the main thread.
 * dispose cancels the version request and every content request still tracked.
 */
package com.zaltatro.common.privacy;

import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import app.functions.ResponseConsumer;

public class PrivacyInfoManager {
   public static String TAG = "PrivacyInfoManager";
   /**
    * Holds only the latest version request; calling requestPrivacyVersion again overwrites it, so
    * dispose cancels just that one.
    */
   private Disposable versionSubscription = null;
   /**
    * Holds only the last content request; contentSubscriptions keeps all of them so dispose can
    * cancel each.
    */
   private Disposable contentSubscription = null;
   private final CompositeDisposable contentSubscriptions = new CompositeDisposable();

   private static void saveProtocolContent(String type, long version, Response response) throws Exception {
      // Failed responses or a null body store nothing; on success the version is saved before the
      // content.
      if (response.isSuccess() && response.data != null) {
         // Only the listed codes are stored, so for example "8" or "9" fall to default and are
         // ignored. An exception thrown here is passed to the subscriber's error handler.
         switch (type) {
         case "1":
            PrivacyProtocolManager.getInstance().saveProtocolVersion(version, "1");
            // The body is cast to ProtocolContentData, so content responses must carry that type.
            PrivacyProtocolManager.getInstance().saveProtocolContent(((ProtocolContentData)response.data).getProtocol(), "1");
            break;
         case "2":
            PrivacyProtocolManager.getInstance().saveProtocolVersion(version, "2");
            PrivacyProtocolManager.getInstance().saveProtocolContent(((ProtocolContentData)response.data).getProtocol(), "2");
            break;
         case "3":
            PrivacyProtocolManager.getInstance().saveProtocolVersion(version, "3");
            PrivacyProtocolManager.getInstance().saveProtocolContent(((ProtocolContentData)response.data).getProtocol(), "3");
            break;
         case "4":
            PrivacyProtocolManager.getInstance().saveProtocolVersion(version, "4");
            PrivacyProtocolManager.getInstance().saveProtocolContent(((ProtocolContentData)response.data).getProtocol(), "4");
            break;
         case "5":
            PrivacyProtocolManager.getInstance().saveProtocolVersion(version, "5");
            PrivacyProtocolManager.getInstance().saveProtocolContent(((ProtocolContentData)response.data).getProtocol(), "5");
            break;
         case "6":
            PrivacyProtocolManager.getInstance().saveProtocolVersion(version, "6");
            PrivacyProtocolManager.getInstance().saveProtocolContent(((ProtocolContentData)response.data).getProtocol(), "6");
            break;
         case "7":
            PrivacyProtocolManager.getInstance().saveProtocolVersion(version, "7");
            PrivacyProtocolManager.getInstance().saveProtocolContent(((ProtocolContentData)response.data).getProtocol(), "7");
            break;
         case "10":
            PrivacyProtocolManager.getInstance().saveProtocolVersion(version, "10");
            PrivacyProtocolManager.getInstance().saveProtocolContent(((ProtocolContentData)response.data).getProtocol(), "10");
            break;
         case "11":
            PrivacyProtocolManager.getInstance().saveProtocolVersion(version, "11");
            PrivacyProtocolManager.getInstance().saveProtocolContent(((ProtocolContentData)response.data).getProtocol(), "11");
            break;
         case "12":
            PrivacyProtocolManager.getInstance().saveProtocolVersion(version, "12");
            PrivacyProtocolManager.getInstance().saveProtocolContent(((ProtocolContentData)response.data).getProtocol(), "12");
            break;
         case "13":
            PrivacyProtocolManager.getInstance().saveProtocolVersion(version, "13");
            PrivacyProtocolManager.getInstance().saveProtocolContent(((ProtocolContentData)response.data).getProtocol(), "13");
            break;
         case "14":
            PrivacyProtocolManager.getInstance().saveProtocolVersion(version, "14");
            PrivacyProtocolManager.getInstance().saveProtocolContent(((ProtocolContentData)response.data).getProtocol(), "14");
            break;
         case "15":
            PrivacyProtocolManager.getInstance().saveProtocolVersion(version, "15");
            PrivacyProtocolManager.getInstance().saveProtocolContent(((ProtocolContentData)response.data).getProtocol(), "15");
            break;
         case "16":
            PrivacyProtocolManager.getInstance().saveProtocolVersion(version, "16");
            PrivacyProtocolManager.getInstance().saveProtocolContent(((ProtocolContentData)response.data).getProtocol(), "16");
            break;
         default:
            break;
         }

      }
   }

   private void handleVersionResponse(Response response) throws Exception {
      if (response.isSuccess()) {
         // A null or empty list triggers no content requests.
         if (response.data != null && ((List)response.data).size() > 0) {
            for (ProtocolVersion protocolVersion : (List<ProtocolVersion>)response.data) {
               long version = protocolVersion.getVersion();
               // Strictly greater: with server version 5 and stored version 5 nothing is fetched,
               // while server version 6 triggers a fetch.
               if (version > PrivacyProtocolManager.getInstance().getProtocolVersion(protocolVersion.getProtocol())) {
                  // Starts one independent content request for each newer protocol.
                  this.requestProtocolContent(protocolVersion.getProtocol(), version);
               } else if (KGLog.DEBUG) {
                  KGLog.i(TAG, "server version less or equal than agreed version");
               }
            }

         }
      }
   }

   /**
    * Cancels the version request and all content requests; their callbacks do not run after this.
    */
   public void dispose() {
      RxUtil.dispose(this.versionSubscription);
      RxUtil.dispose(this.contentSubscription);
      // clear disposes every tracked content request and leaves the container usable for later
      // requests.
      this.contentSubscriptions.clear();
   }

   public void requestProtocolContent(String type, long version) {
      // Both subscription and delivery run on the io scheduler, so saveProtocolContent runs on a
      // background thread.
      this.contentSubscription = PrivacyProtocolApi.fetchProtocolContent(type).subscribeOn(KGSchedulers.io()).observeOn(KGSchedulers.io()).subscribe((response) -> {
         saveProtocolContent(type, version, response);
      }, (throwable) -> {
         ignoreError(throwable);
      });
      // Tracked here so that dispose can cancel it even after contentSubscription points to a
      // newer request.
      this.contentSubscriptions.add(this.contentSubscription);
   }

   public void requestPrivacyVersion() {
      this.versionSubscription = PrivacyProtocolApi.fetchProtocolVersions().subscribeOn(KGSchedulers.io()).observeOn(KGSchedulers.io()).subscribe((response) -> {
         handleVersionResponse(response);
      }, new ResponseConsumer<Throwable>() {
         @Override
         public void accept(Throwable throwable) throws Exception {
            if (KGLog.DEBUG) {
               KGLog.i(PrivacyInfoManager.TAG, "requestPrivacyVersion throwable = " + throwable.getMessage());
            }

         }
      });
   }

   /**
    * An explicit error consumer stops RxJava from passing unhandled errors to its global error
    * handler; content errors are dropped here.
    */
   private static void ignoreError(Throwable throwable) throws Exception {
   }
}
