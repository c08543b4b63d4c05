/*
 * Shows the info screen as two RecyclerViews, with recycler for header and value pairs and
 * recycler2 for results, and a switch choosing which one is visible. Both react to
 * Logger.infoPoster. When it turns true, the view model builds its base info and result list and
 * both recyclers are rebuilt from them. When it turns false, both are emptied and the switch row
 * is hidden. Each rebuild makes a new layout manager and adapter rather than updating the old
 * ones.
 */
package com.garvimex.eclerk_pharma.presentation.main.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvimex.eclerk_pharma.PharmaApp
import com.garvimex.eclerk_pharma.R
import com.garvimex.eclerk_pharma.presentation.RecyclerItemAdapter
import com.garvimex.eclerk_pharma.presentation.RecyclerResultsAdapter
import com.garvimex.eclerk_pharma.presentation.base.BaseFragment
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.presentation.model.singleton.Progress
import javax.inject.Inject
import kotlin.Pair
import kotlinx.android.synthetic.main.fragment_info.*

class InfoFragment : BaseFragment() {

    @Inject
    lateinit var infoViewModel: InfoViewModel

    lateinit var adapter: RecyclerResultsAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_info
    }

    fun changeVisibility(isInfoPosted: Boolean){
        recycler2.visibility = if (isInfoPosted) View.VISIBLE else View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // LiveData calls these observers only once the view lifecycle has started, so the layout's
        // views already exist when the callbacks run.
        Logger.infoPoster.observe(viewLifecycleOwner, Observer { isInfo ->
            if (isInfo) {
                infoViewModel.createBaseInfo()
                infoViewModel.createResultList()
                updateRecycler2()
                updateRecycler(infoViewModel.infoList)
            } else {
                updateRecycler(ArrayList())
                // Clearing before updateRecycler2 means the new results adapter is built over an
                // empty list.
                infoViewModel.list.clear()
                updateRecycler2()
            }
        })

        Logger.infoPoster.observe(viewLifecycleOwner, Observer { isInfo ->
            ll_switcher.visibility = if (isInfo) View.VISIBLE else View.GONE
        })

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Checked shows the results list and hides the info list, and unchecked does the reverse.
        switcher.setOnCheckedChangeListener { _, isChecked ->
            recycler.visibility = if (isChecked) View.GONE else View.VISIBLE
            recycler2.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
    }

    fun updateRecycler(list: List<Pair<String, String>>) {
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = RecyclerItemAdapter(
                R.layout.holder_info,
                list,
                object : RecyclerItemAdapter.HolderFactory {
                    override fun createInstance(view: View): RecyclerView.ViewHolder {
                        return InfoHolder(view).apply {
                            // Rows are never recycled, so a holder that was given section-title
                            // styling is not reused for a plain row.
                            setIsRecyclable(false)
                        }
                    }
                }
        )
    }

    fun updateRecycler2() {
        recycler2.layoutManager = LinearLayoutManager(context)
        adapter = RecyclerResultsAdapter(
                PharmaApp.context,
                infoViewModel.list
        )
        // Each call subscribes to the new adapter's subject. An emitted 1 sets isToRead on every
        // session and 0 clears it, and both then rebuild the result list and refresh recycler2.
        // Any other value is only printed.
        adapter.sbj.subscribe {
            println("SBJ" + it)
            if (it == 0 || it ==1) {
                Progress.sessionList.forEach { session ->
                    session.isToRead = it != 0
                }
                infoViewModel.createResultList()
                recycler2.adapter!!.notifyDataSetChanged()
            }
        }
        recycler2.adapter = adapter
    }

}
