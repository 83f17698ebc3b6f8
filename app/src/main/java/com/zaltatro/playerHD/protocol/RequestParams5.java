package com.zaltatro.playerHD.protocol;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.playerHD.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Request of the singer category service: cmd 100 answers the singer categories as the service's
 * JSON ({"status":"1","data":[{"classid","classname","imgurl"}]}). The SDK's server has no such
 * list: its singer lists are filtered by area and sex, and the categories of those filters ship
 * with the app (raw singertype), so they are read from there.
 */
public class RequestParams5 extends RequestParams {

    @Override
    public Object execute() {
        if (getCmd() != 100) {
            return super.execute();
        }
        InputStream in = AppContextHolder.getInstance().getContext().getResources()
                .openRawResource(R.raw.singertype);
        try {
            return FileUtils.readStream(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // read already
            }
        }
    }
}
