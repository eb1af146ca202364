// Stand-in for the vendor group SDK's progress result (remaining process count and size).
package com.calverex.group_usecase_api.core.result;

public class ProcessGroupResult implements IGroupResult {
    private final int process;
    private final int size;

    public ProcessGroupResult(int process, int size) {
        this.process = process;
        this.size = size;
    }

    public int getProcess() {
        return process;
    }

    public int getSize() {
        return size;
    }
}
