package com.zaltatro.ultimatetv.core.instruction;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Runs instructions and posted tasks one after another on a worker thread of its own.
 * Subclasses handle the instructions in handleInstruction.
 */
public class InstructionHandlerBase {

    private static int threadCount = 0;

    private final Handler handler;

    public InstructionHandlerBase() {
        HandlerThread thread = new HandlerThread("instruction-worker-" + nextThreadId());
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof Instruction) {
                    handleInstruction((Instruction) msg.obj);
                }
            }
        };
    }

    private static synchronized int nextThreadId() {
        return ++threadCount;
    }

    /** Handles one instruction on the worker thread; the base handles none. */
    public void handleInstruction(Instruction instruction) {
    }

    public void sendInstruction(Instruction instruction) {
        sendInstructionDelayed(instruction, 0);
    }

    public void sendInstructionDelayed(Instruction instruction, long delayMillis) {
        instruction.target = this;
        handler.sendMessageDelayed(handler.obtainMessage(instruction.what, instruction), Math.max(0, delayMillis));
    }

    public void sendEmptyInstruction(int what) {
        sendInstruction(Instruction.obtain(this, what, 0, 0));
    }

    public void sendEmptyInstructionDelayed(int what, long delayMillis) {
        sendInstructionDelayed(Instruction.obtain(this, what, 0, 0), delayMillis);
    }

    /** The same with the delay as an int (as Kotlin callers hold it). */
    public void sendEmptyInstructionDelayed(int what, int delayMillis) {
        sendEmptyInstructionDelayed(what, (long) delayMillis);
    }

    /** Drops the queued instructions of this kind. */
    public void removeInstructions(int what) {
        handler.removeMessages(what);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
