// What the data-binding compiler generates for an app with no binding adapters.
package androidx.databinding

interface DataBindingComponent
