package app.init

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment()
