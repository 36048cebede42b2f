/*
 * A log entry carrying a list of Tags, passed on as LogData.
 */
package com.drarivel.fusion

import com.taldalio.common.Tags

class Filter(val tagList:List<Tags>):LogData
