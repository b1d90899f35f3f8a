// Stands in for the root data-binding mapper that the Android build generates for the app: it
// hands DataBindingUtil the app's mapper (com.elneren.shixipc.DataBinderMapperImpl), which lists
// the modules' mappers; the class is looked up by name so the root mapper works before and after
// the app package is in the build.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.elneren.shixipc"); // the feature package; the mapper appends ".DataBinderMapperImpl"
    }
}
