/*
 * Abstract base for managers, adding nothing beyond ManagerInterFace.
 */
package com.belsalix.flutter.abstract_

import com.belsalix.flutter.interface_.ManagerInterFace

abstract class Manager : ManagerInterFace
