/*
 * Abstract base for screens; it adds nothing to ViewInterFace.
 */
package com.talvilin.flutter.abstract_

import com.talvilin.flutter.interface_.ViewInterFace

abstract class View : ViewInterFace
{ //所有界面 的基类
}
