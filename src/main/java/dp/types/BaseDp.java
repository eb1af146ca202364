/*
 * Holds one data point's descriptors and current value, each set once in the constructor and
 * exposed only through getters, so an instance never changes after creation. T is the Java type of
 * the value and is fixed by each subclass.
 */
package dp.types;

import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.sdk.bean.ProductStandardConfig.FunctionSchemaBean;

/**
 * Fields shared by every data point: id, current value, name, type ("bool", "enum", "string",
 * "value"), show type, schema and optional standard function schema.
 */
public abstract class BaseDp<T> {
    private final String dpId;
    private final T value;
    private final String name;
    private final String type;
    private final String dpShowType;
    private final SchemaBean schema;
    private final FunctionSchemaBean standardSchema;

    /**
     * Stores every argument exactly as given, null included, without any checks.
     */
    public BaseDp(String dpId, T value, String name, String type, String dpShowType,
                  SchemaBean schema, FunctionSchemaBean standardSchema) {
        this.dpId = dpId;
        this.value = value;
        this.name = name;
        this.type = type;
        this.dpShowType = dpShowType;
        this.schema = schema;
        this.standardSchema = standardSchema;
    }

    public String getDpId() {
        return dpId;
    }

    public T getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDpShowType() {
        return dpShowType;
    }

    public SchemaBean getSchema() {
        return schema;
    }

    public FunctionSchemaBean getStandardSchema() {
        return standardSchema;
    }
}
