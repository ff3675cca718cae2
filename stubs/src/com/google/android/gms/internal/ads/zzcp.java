// Stand-in for the GMS ads internal state holder that unnamed.BlockStateMixer mixes in place:
// the fields that BlockStateMixer reads and writes, nothing else.
package com.google.android.gms.internal.ads;

public final class zzcp {
    public long bQA, bQB, bQC, bQD, bQE, bQF, bQG, bQH;
    public long bQI, bQJ, bQK, bQL, bQM, bQN, bQO, bQQ;
    public long bQR, bQS, bQT, bQU, bQV, bQW, bQX, bQY;
    public long bQZ, bQl, bQm, bQn, bQo, bQp, bQq, bQr;
    public long bQs, bQt, bQu, bQv, bQw, bQy, bQz, bRA;
    public long bRB, bRC, bRD, bRE, bRF, bRG, bRH, bRI;
    public long bRJ, bRK, bRL, bRM, bRN, bRO, bRP, bRR;
    public long bRS, bRT, bRU, bRV, bRW, bRY, bRZ, bRa;
    public long bRb, bRd, bRe, bRg, bRh, bRi, bRj, bRl;
    public long bRm, bRn, bRp, bRq, bRr, bRs, bRt, bRu;
    public long bRv, bRw, bRx, bRy, bRz, bSA, bSB, bSC;
    public long bSD, bSE, bSF, bSG, bSH, bSI, bSJ, bSK;
    public long bSL, bSM, bSN, bSO, bSP, bSQ, bSR, bSS;
    public long bST, bSU, bSV, bSW, bSX, bSY, bSZ, bSa;
    public long bSb, bSc, bSd, bSe, bSf, bSg, bSh, bSi;
    public long bSj, bSk, bSl, bSm, bSn, bSo, bSp, bSr;
    public long bSs, bSt, bSu, bSv, bSw, bSx, bSy, bSz;
    public long bTa, bTb, bTc, bTe, bTf, bTg, bTh, bTi;
    public long bTj, bTk, bTm, bTn, bTo, bTp, bTq, bTr;
    public long bTs, bTt;
}
