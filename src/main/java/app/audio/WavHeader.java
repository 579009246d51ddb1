package app.audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 在PCM音频原始数据基础上加上WAV头文件才有音频播放器可以播放
 */
public class WavHeader {

    /* WAV标准头文件介绍
    字段          	偏移位置 	大小            字段内容
    **************************************
    ChunkID       	00      	4 byte      “RIFF”(0x52494646)
    ChunkSize   	04      	4 byte      整个文件的长度减去ChunkID&ChunkSize
    Format      	08      	4 byte      “WAVE”(0x57415645)

    **************************************
    SubChunk1ID   	12      	4 byte      “fmt ”(0x666D7420)
    SubChunk1Size 	16      	4 byte      fmt块的大小，16表示无压缩的PCM
    AudioFormat   	20      	2 byte      音频文件的编码格式
    NumChannels   	22      	2 byte      声道数：单声道(Mono)为1,双声道(Stereo)为2,等等
    SamplesRate   	24      	4 byte      采样率，如8k，44.1k等
    ByteRate      	28      	4 byte      (=SamplesRate * NumChannels * BitsPerSample/8)
    BlockAlign    	32      	2 byte      (=NumChannels * BitsPerSample/8)(块对齐)
    BitsPerSample 	34      	2 byte      每个采样点的位数,如8bit 16bit等

    **************************************
    SubChunk2ID   	36      	4 byte      “data”(0x64617461)
    SubChunk2Size 	40      	4 byte      （=NumSamples * NumChannels * BitsPerSample/8），音频数据的大小
    Data              44        data        音频数据
    */

    public int riffSize;            // chunk size          4 byte      整个文件的长度减去ChunkID&ChunkSize
    public int fmtSize;             // fmt块的大小          4 byte      16表示无压缩的PCM
    public final char[] riffId = {'R', 'I', 'F', 'F'};            // riff标志             4 byte      “RIFF”(0x52494646)
    public short numChannels;       // 声道数               2 byte      单声道(Mono)为1,双声道(Stereo)为2,等等
    public short audioFormat;       // 音频数据的格式        2 byte      音频文件的编码格式
    public char[] waveId = {'W', 'A', 'V', 'E'};            // wave标志            4 byte     “WAVE”(0x57415645)
    public int sampleRate;          // 采样率               4 byte      采样率，如8k，44.1k等
    public char[] fmtId = {'f', 'm', 't', ' '};             // fmt标志              4 byte      “fmt ”(0x666D7420)
    public int byteRate;            // 传输速率             4 byte      (=采样率 * 声道数 * 采样位数/8)
    public int dataSize;            // data数据的长度       4 byte      音频数据的长度=总长度-44
    public short bitsPerSample;     // 每个采样点占用的位数   2 byte     16bit等
    public short blockAlign;        // 采样一次占用的字节数   2 byte     (=声道数 * bitsPerSample/8)
    public char[] dataId = {'d', 'a', 't', 'a'};             // data标志             4 byte     “data”(0x64617461)

    /**
     * The write order here, not the field declaration order, defines the layout. Four 4-byte ids,
     * five ints and four shorts make 16 + 20 + 8 = 44 bytes.
     */
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream header = new ByteArrayOutputStream();

        writeChars(header, riffId);
        writeInt(header, riffSize);
        writeChars(header, waveId);
        writeChars(header, fmtId);
        writeInt(header, fmtSize);

        writeShort(header, audioFormat);
        writeShort(header, numChannels);
        writeInt(header, sampleRate);
        writeInt(header, byteRate);
        writeShort(header, blockAlign);
        writeShort(header, bitsPerSample);

        writeChars(header, dataId);
        writeInt(header, dataSize);
        header.flush();
        byte[] rc = header.toByteArray();
        header.close();
        return rc;
    }

    /**
     * Little-endian, as WAV uses: 44100 (0x0000AC44) is written 44 AC 00 00. Each left shift puts
     * the wanted byte on top, the right shift brings it down, and the cast keeps the low 8 bits.
     */
    public final void writeInt(final ByteArrayOutputStream output, final int value)
            throws IOException {
        byte[] result = new byte[4];
        result[3] = (byte) (value >> 24);
        result[2] = (byte) ((value << 8) >> 24);
        result[1] = (byte) ((value << 16) >> 24);
        result[0] = (byte) ((value << 24) >> 24);
        output.write(result);
    }

    /**
     * Writes only the low two bytes, little-endian, and drops any higher bits of value; e.g. 16
     * gives 10 00.
     */
    public final void writeShort(final ByteArrayOutputStream output, final int value)
            throws IOException {
        byte[] result = new byte[2];
        result[1] = (byte) ((value << 16) >> 24);
        result[0] = (byte) ((value << 24) >> 24);
        output.write(result);
    }

    /**
     * ByteArrayOutputStream.write keeps only the low 8 bits of each char, so the ids must be ASCII
     * to yield 4 bytes each.
     */
    public final void writeChars(final ByteArrayOutputStream output, final char[] value) {
        for (int i = 0; i < value.length; i++) {
            output.write(value[i]);
        }
    }
}
