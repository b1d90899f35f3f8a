/*
 * Describes how a child element is bound: the variable ID to fill, an optional layout resource ID
 * with -1 meaning none, extra custom variables, and the binding strategy.
 */
package com.q360.middle.viper.core.binding;

public class BindingConfig {

    /**
     * 子元素标志填充
     */
    private int variableId;

    /**
     * 子元素对应资源id
     */
    private int layoutId;

    /**
     * 自定义绑定/非标准绑定所需要的信息
     */
    private CustomBindingVariable[] variables;

    /**
     * 绑定 xml 选用规则
     * default :标准DataBinding
     */
    private BindingStrategy strategy = BindingStrategy.STANDARD;

    /**
     *
     * @param variableId  标签ID
     * @param layoutId 布局id
     */
    public BindingConfig(int variableId,int layoutId){
        this.variableId = variableId;
        this.layoutId = layoutId;
    }

    public BindingConfig(int variableId){
        // Uses -1 as the no-layout marker, so hasLayoutId returns false for this config.
        this(variableId,-1);
    }

    public int getVariableId() {
        return variableId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public CustomBindingVariable[] getVariables() {
        return variables;
    }

    /**
     * 是否存在Id绑定
     * @return
     */
    public boolean hasLayoutId(){
        // For example, new BindingConfig(3) stores -1 and gives false, while new BindingConfig(3,
        // layoutId) with a real resource ID gives true.
        return layoutId !=-1;
    }


    /**
     * 是否使用默认dataBinding binding创建View
     * @return
     */
    public boolean isStandard(){
        // strategy is private and set only by its initializer, so this returns true for every
        // instance.
        return strategy == BindingStrategy.STANDARD;
    }

    public enum BindingStrategy{
        /**
         * 默认标准dataBinding
         */
        STANDARD,

        /**
         * 非标准Binding
         */
        NON_STANDARD;
    }


    /**
     * Pairs a binding variable ID with an arbitrary object; getValue returns the ID and getObject
     * returns the object.
     */
    public static class CustomBindingVariable {
        private int variableId;
        private Object value;

        public int getValue(){
            return variableId;
        }

        public Object getObject(){
            return value;
        }

        @Override
        public String toString() {
            return "CustomBindingVariable{" +
                    "variableId=" + variableId +
                    ", mObject=" + value +
                    '}';
        }
    }
}
