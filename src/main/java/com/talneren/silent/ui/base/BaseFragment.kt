/*
 * Empty Fragment base type adding nothing to Fragment.
 */
package com.talneren.silent.ui.base

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment()
