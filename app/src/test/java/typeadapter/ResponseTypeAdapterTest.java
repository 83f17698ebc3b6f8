package typeadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.KgQRCodeUrl;

import org.junit.Test;

import java.lang.reflect.Type;

public class ResponseTypeAdapterTest {
    private final Gson gson = new GsonBuilder()
            .registerTypeHierarchyAdapter(Response.class, new ResponseTypeAdapter())
            .create();
    private final Type type = new TypeToken<Response<KgQRCodeUrl>>() {
    }.getType();

    @Test
    public void codeZeroIsSuccessAndDataTakesTheTypeArgument() {
        Response<KgQRCodeUrl> r = gson.fromJson("{\"error_code\":0,\"status\":1,\"data\":{\"qrcode\":\"q\",\"ticket\":\"t\"}}", type);
        assertTrue(r.isSuccess());
        assertTrue(r.isStateSuccess());
        assertEquals("t", r.getData().getTicket());
    }

    @Test
    public void otherCodeFailsAndUnfitDataIsNull() {
        Response<KgQRCodeUrl> r = gson.fromJson("{\"code\":20018,\"msg\":\"expired\",\"data\":\"\"}", type);
        assertFalse(r.isSuccess());
        assertEquals("expired", r.getMsg());
        assertNull(r.getData());
    }

    @Test
    public void missingCodeIsNotSuccess() {
        Response<KgQRCodeUrl> r = gson.fromJson("{\"data\":{\"qrcode\":\"q\"}}", type);
        assertFalse(r.isSuccess());
    }
}
