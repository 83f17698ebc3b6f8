/*
 * Builds a POST request that uploads the zipped feedback archive. The given fields become UTF-8
 * plain-text parts, and the file at PathConstants.FEEDBACK_ZIP_PATH becomes a binary part named
 * "file". The target URL comes from the server configuration at the time of the request.
 */
package com.zaltatro.android.app.userfeedback;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.network.protocol.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

/**
 * Uploads the packed logs of a feedback (PathConstants.FEEDBACK_ZIP_PATH) with its fields (fid,
 * key) as a multipart form to the attachment address of the server configuration.
 */
public class AttachmentRequest implements RequestParams {

    /**
     * Kept as given and read only when the entity is built, so later changes to the table appear
     * in the upload.
     */
    private final Hashtable<String, String> params;

    public AttachmentRequest(Hashtable<String, String> params) {
        this.params = params;
    }

    @Override
    public String getUrl() {
        return ConfigManager.getInstance().getConfig(ConfigKeys.FEEDBACK_ATTACHMENT_URL);
    }

    @Override
    public String getRequestType() {
        return "POST";
    }

    @Override
    public String getGetRequestParams() {
        return null;
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // One text part per entry. Hashtable iteration order is unspecified, so the order of the
        // parts can vary.
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addTextBody(e.getKey(), e.getValue(), ContentType.TEXT_PLAIN.withCharset("UTF-8"));
        }
        // The file is only referenced here. Whether it exists is checked by the caller before the
        // request is made.
        builder.addBinaryBody("file", new File(PathConstants.FEEDBACK_ZIP_PATH),
                ContentType.create("application/zip"), PathConstants.FEEDBACK_ZIP);
        return builder.build();
    }

    @Override
    public Header[] getHttpHeaders() {
        // No extra headers; the multipart content type is carried by the built entity.
        return null;
    }

    @Override
    public String getRequestModuleName() {
        return "Feedback";
    }
}
