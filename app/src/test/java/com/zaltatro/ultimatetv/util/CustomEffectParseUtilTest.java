package com.zaltatro.ultimatetv.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zaltatro.ultimatetv.entity.CustomEffectParams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The car custom effect read back from the VPF file it was saved to, and from the stored effect JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomEffectParseUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedEffectReadsBackTheSame() throws Exception {
        CustomEffectParams saved = new CustomEffectParams();
        saved.setFIREQ(1, new int[]{-3, 0, 2, 4, 0, 0, 1, 0, -1, 5});
        saved.setVIPERBASS(1, 2, 3, 40);
        saved.setREVB(1, 10, 20, 30, 40, 50);
        saved.setOUTPUT_VOLUME(80);
        String path = new File(folder.getRoot(), "vpf/car.vpf").getAbsolutePath();
        CustomEffectParseUtil.writeToVPF(path, saved);

        CustomEffectParams read = new CustomEffectParams();
        assertEquals(0, CustomEffectParseUtil.readFromVPF(path, read));
        assertEquals(saved.getFIREQ(), read.getFIREQ());
        assertEquals(saved.getVIPERBASS(), read.getVIPERBASS());
        assertEquals(saved.getREVB(), read.getREVB());
        assertEquals(saved.getOUTPUT_VOLUME(), read.getOUTPUT_VOLUME());
    }

    @Test
    public void missingFileOrJsonWithoutParametersLeavesParamsUnchanged() {
        CustomEffectParams params = new CustomEffectParams();
        params.setVHE(1, 2);
        assertEquals(-1, CustomEffectParseUtil.readFromVPF(new File(folder.getRoot(), "none.vpf").getPath(), params));
        assertEquals(-1, CustomEffectParseUtil.readFromParam("{\"id\":\"10\",\"version\":3}", params));
        assertEquals(2, params.getVHE().PARAM_HPFX_VHE_EFFECT_LEVEL);
    }

    @Test
    public void storedJsonParametersAreReadAtAnyDepth() {
        CustomEffectParams params = new CustomEffectParams();
        String json = "{\"id\":\"10\",\"param\":{\"PARAM_HPFX_COLM_WIDENING\":7,\"PARAM_HPFX_FIREQ_BANDLEVEL\":[1,2,3]}}";
        assertEquals(0, CustomEffectParseUtil.readFromParam(json, params));
        assertEquals(7, params.getCOLM().PARAM_HPFX_COLM_WIDENING);
        assertArrayEquals(new int[]{1, 2, 3}, params.getFIREQ().PARAM_HPFX_FIREQ_BANDLEVEL);
    }
}
