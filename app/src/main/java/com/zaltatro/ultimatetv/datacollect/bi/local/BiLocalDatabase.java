/*
 * Final subclass of InstructionHandlerBase that adds no members.
 */
package com.zaltatro.ultimatetv.datacollect.bi.local;

import com.zaltatro.ultimatetv.core.instruction.InstructionHandlerBase;

public final class BiLocalDatabase extends InstructionHandlerBase {
}
