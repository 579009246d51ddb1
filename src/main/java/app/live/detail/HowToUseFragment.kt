/*
 * Displays the image URLs from the "images" argument in rv_how_to_use through an ImageUrlAdapter.
 * The list is built on the first onResume after each onCreateView, because firstShow is reset
 * there and cleared once the list is built.
 */
package app.live.detail

import ai.cyvato.dh_live.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.ImageUrlAdapter

class HowToUseFragment : BaseFragment() {

    private var rootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.gpt_anchor_fragment_how_to_use, container, false)
        firstShow = true
        return rootView
    }

    private var firstShow = true
    private val imageList = ArrayList<String>()

    private var adapter: ImageUrlAdapter? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (firstShow) {
            imageList.clear()
            // Requires the "images" argument to be a List<String>; a missing argument makes this
            // cast throw.
            imageList.addAll(arguments?.getSerializable("images") as List<String>)
            adapter = ImageUrlAdapter(
                mContext
            )
            requireView().findViewById<RecyclerView>(R.id.rv_how_to_use).adapter = adapter
            // The adapter was just created, so clearing imageUrls only empties whatever list the
            // adapter starts with.
            adapter!!.imageUrls.clear()
            adapter!!.imageUrls.addAll(imageList)
            adapter!!.notifyDataSetChanged()
            firstShow = false
        }
    }

}
