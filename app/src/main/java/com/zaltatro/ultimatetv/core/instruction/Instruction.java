package com.zaltatro.ultimatetv.core.instruction;

/**
 * A unit of work for an InstructionHandlerBase: what to do (what), two int arguments and an
 * object, as android.os.Message carries them.
 */
public class Instruction {
    public int what;
    public int arg1;
    public int arg2;
    public Object obj;
    InstructionHandlerBase target;

    public static Instruction obtain(InstructionHandlerBase target, int what, int arg1, int arg2) {
        return obtain(target, what, arg1, arg2, null);
    }

    public static Instruction obtain(InstructionHandlerBase target, int what, int arg1, int arg2, Object obj) {
        Instruction instruction = new Instruction();
        instruction.target = target;
        instruction.what = what;
        instruction.arg1 = arg1;
        instruction.arg2 = arg2;
        instruction.obj = obj;
        return instruction;
    }

    /** Queues this instruction on its handler. */
    public void send() {
        target.sendInstruction(this);
    }
}
