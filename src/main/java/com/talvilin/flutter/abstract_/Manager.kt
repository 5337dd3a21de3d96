/*
 * Abstract base for managers; it adds nothing to ManagerInterFace.
 */
package com.talvilin.flutter.abstract_

import com.talvilin.flutter.interface_.ManagerInterFace

abstract class Manager: ManagerInterFace

{

}
