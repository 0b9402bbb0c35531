// What the data-binding compiler generates: DataBindingUtil's entry to the app's bindings.
package androidx.databinding

class DataBinderMapperImpl : MergedDataBinderMapper() {
    init {
        addMapper(com.cylanex.apps.goldmynetv2.DataBinderMapperImpl())
    }
}
