// What the data-binding compiler generates: the app's one binding layout, activity_article.
package com.cylanex.apps.goldmynetv2

import android.view.View
import androidx.databinding.DataBinderMapper
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.cylanex.apps.goldmynetv2.databinding.ActivityArticleBinding

/**
 * Only activity_article gets a binding from this mapper.
 */
class DataBinderMapperImpl : DataBinderMapper() {
    /**
     * Builds a new ActivityArticleBinding over the given root for activity_article; any other
     * layout id yields null.
     */
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        if (layoutId == R.layout.activity_article) ActivityArticleBinding(component, view) else null

    /**
     * Multi-root layouts are never bound here.
     */
    override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>, layoutId: Int): ViewDataBinding? = null

    /**
     * Always 0, so no layout is resolved from a view tag.
     */
    override fun getLayoutId(tag: String?): Int = 0

    /**
     * No BR ids have names; every id maps to null.
     */
    override fun convertBrIdToString(localId: Int): String? = null
}
