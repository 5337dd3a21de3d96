/*
 * Abstract base for views, adding nothing beyond ViewInterFace.
 */
package com.belsalix.flutter.abstract_

import com.belsalix.flutter.interface_.ViewInterFace

abstract class View : ViewInterFace
