package ai.cyvato.dh_live.bean.pay;

/**
 * Plain holder for one pay type entry; unset fields stay null or 0.
 */
public class PayTypeInfo {

    public int id;//字典id，设置项id
    public String code;//字典code，设置项key
    public String displayStr;//字典显示内容，设置项value
    public String remark;//字典描述，设置项描述
    public String icon;//图标icon
}
