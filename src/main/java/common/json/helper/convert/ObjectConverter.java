package common.json.helper.convert;

import com.alibaba.fastjson.util.TypeUtils;

/**
 * Converts loosely typed JSON values (numbers, numeric strings) to boxed numbers; null stays null.
 */
public final class ObjectConverter {
    private ObjectConverter() {
    }

    public static Integer toInteger(Object value) {
        return TypeUtils.castToInt(value);
    }

    public static Float toFloat(Object value) {
        return TypeUtils.castToFloat(value);
    }
}
