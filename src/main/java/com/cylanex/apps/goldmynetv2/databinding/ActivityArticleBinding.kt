// What the data-binding compiler generates for activity_article: its `article` fills the title,
// body and total comments views.
package com.cylanex.apps.goldmynetv2.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.cylanex.apps.goldmynetv2.R
import com.cylanex.apps.goldmynetv2.models.Video

/**
 * The 0 passed up means no observable local fields, which is why onFieldChange can always answer
 * false.
 */
class ActivityArticleBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    /**
     * Views are looked up once at construction, so the layout must hold all three ids.
     */
    private val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    private val tvBody: TextView = root.findViewById(R.id.tvBody)
    private val tvTotalComments: TextView = root.findViewById(R.id.tvTotalComments)
    /**
     * Starts true so hasPendingBindings reports work until the first executeBindings.
     */
    private var dirty = true

    /**
     * Any assignment, even of null or the same article, marks the binding dirty and requests a
     * rebind.
     */
    var article: Video? = null
        set(value) {
            field = value
            invalidateAll()
        }

    init {
        setRootTag(root)
    }

    override fun executeBindings() {
        dirty = false
        // A null article clears dirty but leaves the views' old text; with total_comments 3 the
        // last view reads "3 comments".
        article?.let {
            tvTitle.text = it.title
            tvBody.text = it.body
            tvTotalComments.text = "${it.total_comments} comments"
        }
    }

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean = dirty

    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false
}
